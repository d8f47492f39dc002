#!/usr/bin/env python3
"""Stand-in for the upload server, which can't be had here.

Takes the multipart POST that UploadUtil sends, stores its part "file" in a folder, and answers
JSON: code 200 with the stored name and size, or code 400 when the request has no such part.
Run: python3 stubs/upload_server.py [port, 8089] [folder, /tmp/uploads]
"""
import email.parser
import email.policy
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
FOLDER = sys.argv[2] if len(sys.argv) > 2 else "/tmp/uploads"


class Upload(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        head = "Content-Type: %s\r\n\r\n" % self.headers.get("Content-Type", "")
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head.encode() + body)
        reply = {"code": 400, "msg": "no part named file"}
        for part in message.iter_parts() if message.is_multipart() else []:
            if part.get_param("name", header="content-disposition") == "file":
                name = os.path.basename(part.get_filename() or "upload")
                data = part.get_payload(decode=True)
                os.makedirs(FOLDER, exist_ok=True)
                with open(os.path.join(FOLDER, name), "wb") as stored:
                    stored.write(data)
                reply = {"code": 200, "name": name, "size": len(data)}
        print("upload, Authorization %r: %s" % (self.headers.get("Authorization"), reply), flush=True)
        out = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)


if __name__ == "__main__":
    print("upload server on 127.0.0.1:%d, storing in %s" % (PORT, FOLDER), flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Upload).serve_forever()
