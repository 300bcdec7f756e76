#!/usr/bin/env python3
"""Stand-in for the app's server: the calls that UrlAPI names, on localhost.

State is held in memory, seeded from seed.json beside this file; every answer is computed from it.
Item images are served from images/ beside this file. Run: python3 stubs/server.py [port]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
PREFIX = '/kurir/'
STATUS = {'3': 'Prepare Item', '4': 'Courier On The Way', '5': 'Done'}
OPEN = ('Waiting Approval', 'Approved')

with open(os.path.join(HERE, 'seed.json')) as f:
    DATA = json.load(f)
ORDERS = {o['id_pemesanan']: o for o in DATA['orders']}


def order_row(o):
    """An order as the app's ListOrderan reads it."""
    row = {k: o[k] for k in ('id_pemesanan', 'pemesan', 'tgl_pemesanan', 'txt_stat', 'lantai', 'group', 'comment', 'rate')}
    row['item_list'] = ', '.join(i['item_name'] for i in o['items'])
    row['total_barang'] = str(sum(int(i['qty']) for i in o['items']))
    return row


def rows(orders):
    """A JSON array of the orders, or an empty body when there are none."""
    return json.dumps([order_row(o) for o in orders]) if orders else ''


def login(f):
    for u in DATA['users']:
        if u['email'] == f.get('email') and u['password'] == f.get('password'):
            return json.dumps({'error': False, 'user': {'id_kurir': u['id_kurir'], 'user_type': u['user_type']}})
    return json.dumps({'error': True, 'error_msg': 'Wrong email or password!'})


def take_order(f):
    o = ORDERS.get(f.get('id_pemesanan'))
    if o is None or o['id_kurir'] is not None or o['txt_stat'] != 'Approved':
        return json.dumps({'message': 'Order can not be taken'})
    o['id_kurir'], o['txt_stat'] = f.get('id_kurir'), 'Courier Assigned'
    return json.dumps({'message': 'Order %s taken' % o['id_pemesanan']})


def approve(f):
    o = ORDERS.get(f.get('id'))
    if o is None or o['txt_stat'] != 'Waiting Approval':
        return json.dumps({'message': 'Order can not be approved'})
    o['txt_stat'] = 'Approved'
    return json.dumps({'message': 'Order %s approved' % o['id_pemesanan']})


def update_status(f):
    o = ORDERS.get(f.get('id_pemesanan'))
    status = STATUS.get(f.get('status'))
    if o is None or status is None or o['id_kurir'] != f.get('id_kurir'):
        return json.dumps([{'message': 'Status can not be updated'}])
    o['txt_stat'] = status
    return json.dumps([{'message': 'Status of order %s is now %s' % (o['id_pemesanan'], status)}])


CALLS = {
    'login': login,
    'home': lambda f: rows([o for o in ORDERS.values() if o['id_kurir'] is not None and o['id_kurir'] == f.get('id')]),
    'jobs': lambda f: rows([o for o in ORDERS.values() if o['id_kurir'] is None and o['txt_stat'] in OPEN]),
    'take_order': take_order,
    'approval_order': approve,
    'update_status': update_status,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, kind='application/json'):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8')).items()}
        name = self.path[len(PREFIX):] if self.path.startswith(PREFIX) else None
        if name and name.startswith('detail/'):
            o = ORDERS.get(name[len('detail/'):])
            lines = o['items'] if o else []
            return self.answer(200, json.dumps(lines).encode('utf-8'))
        if name not in CALLS:
            return self.answer(404, b'{"message":"no such call"}')
        self.answer(200, CALLS[name](form).encode('utf-8'))

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(HERE, 'images', name)
        if not self.path.startswith(PREFIX + 'images/') or not os.path.isfile(path):
            return self.answer(404, b'not found', 'text/plain')
        with open(path, 'rb') as f:
            self.answer(200, f.read(), 'image/png')


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8181
    print('stand-in server on http://localhost:%d%s' % (port, PREFIX), flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
