#!/usr/bin/env bash
# Stand-in for the business server's RabbitMQ broker: Debian's rabbitmq-server on this machine,
# with RabbitmqConfig's vhost and user (that password, full rights on the vhost). Safe to run twice.
set -e
cfg=src/main/java/com/evmetix/plugins/config/RabbitmqConfig.java
setting() { sed -n "s/.*String $1 = \"\(.*\)\";.*/\1/p" "$cfg"; }
vhost=$(setting VIRTUAL_HOST); user=$(setting USER_NAME_MQ); pass=$(setting USER_PWD_MQ)
command -v rabbitmq-server >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq rabbitmq-server >/dev/null; }
if ! rabbitmqctl -q status >/dev/null 2>&1; then
    (rabbitmq-server >/tmp/rabbitmq-server.log 2>&1 &)
    rabbitmqctl -q wait --timeout 120 /var/lib/rabbitmq/mnesia/rabbit@$(hostname -s).pid >/dev/null 2>&1 || rabbitmqctl -q await_startup --timeout 120
fi
rabbitmqctl -q list_vhosts | grep -qx "$vhost" || rabbitmqctl -q add_vhost "$vhost"
rabbitmqctl -q list_users | grep -q "^$user\b" || rabbitmqctl -q add_user "$user" "$pass"
rabbitmqctl -q set_permissions -p "$vhost" "$user" ".*" ".*" ".*"
echo "rabbitmq: up, vhost $vhost, user $user"
