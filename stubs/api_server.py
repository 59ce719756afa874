#!/usr/bin/env python3
"""Stand-in for the API server, which is not here: it answers the client's requests on loopback.

One request per connection: submitRequest("user","instance","command") with no line end; the
answer is one line, the repr of (0, rows), (0, None) or (1, 'reason'). Commands run against a small
in-memory SQLite database with a machine table. Start: python3 stubs/api_server.py [port]
"""
import ast
import socketserver
import sqlite3
import sys

db = sqlite3.connect(":memory:")
db.execute("create table machine (machType text, machModel text)")
db.executemany("insert into machine values (?, ?)",
               [("LOADBRD", "LB-100"), ("LOADBRD", "LB-220"), ("HANDLER", "HX-5"), ("TESTER", "T-900")])
db.commit()


def execSql(sql):
    cursor = db.execute(sql)
    if cursor.description is not None:
        return cursor.fetchall()
    db.commit()
    return None


def getMachineModel(attributes, machType):
    known = [row[1] for row in db.execute("pragma table_info(machine)")]
    columns = [name.strip() for name in attributes.split(",")]
    for name in columns:
        if name not in known:
            raise ValueError("unknown attribute: " + name)
    return db.execute("select " + ", ".join(columns) + " from machine where machType = ?", (machType,)).fetchall()


def processMultipleApis(transUserId, cmdList):
    return [(status, None if status == 0 else result) for status, result in map(run, cmdList)]


APIS = {api.__name__: api for api in (execSql, getMachineModel, processMultipleApis)}


def call(text):
    """Parses text as one call with literal arguments; gives its name and arguments."""
    node = ast.parse(text.strip(), mode="eval").body
    if not isinstance(node, ast.Call) or not isinstance(node.func, ast.Name):
        raise SyntaxError("not a call: " + text)
    args = [ast.literal_eval(arg) for arg in node.args]
    kwargs = {kw.arg: ast.literal_eval(kw.value) for kw in node.keywords}
    return node.func.id, args, kwargs


def run(command):
    """Runs one API command; gives (status, rows or None or the reason)."""
    try:
        name, args, kwargs = call(command)
        if name not in APIS:
            return 1, "unknown API: " + name
        return 0, APIS[name](*args, **kwargs)
    except Exception as error:
        return 1, str(error)


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        data = b""
        while True:
            chunk = self.request.recv(4096)
            data += chunk
            try:
                name, args, kwargs = call(data.decode("utf-8", "replace"))
                break
            except Exception as error:
                if not chunk:
                    self.answer((1, "request does not parse: " + str(error)))
                    return
        if name != "submitRequest" or len(args) != 3 or kwargs:
            self.answer((1, "not a submitRequest(user, instance, command)"))
            return
        user, instance, command = args
        print(f"user={user} instance={instance} command={command}", flush=True)
        self.answer(run(command))

    def answer(self, reply):
        self.request.sendall((repr(reply) + "\n").encode("utf-8"))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 30095
    socketserver.TCPServer.allow_reuse_address = True
    with socketserver.TCPServer(("127.0.0.1", port), Handler) as server:
        print(f"API server stand-in on 127.0.0.1:{port}", flush=True)
        server.serve_forever()
