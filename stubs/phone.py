#!/usr/bin/env python3
# Stand-in for the Evvaria phone app: connects to the PC program and streams a test tone; not the real app.
#
# Usage: python3 stubs/phone.py [--host 127.0.0.1] [--port 6000] [--transport tcp|both]
#            [--seconds 5] [--freq 440] [--rate 48000] [--channels 1] [--bits 16]
#
# TCP frames (both directions): 1 byte type, 4 bytes big-endian payload length, protobuf payload.
#   1 ConnectMessage (phone -> PC, empty), 2 AudioPacketMessageOrdered, 3 AudioConfigMessage (PC -> phone).
# With --transport both, audio goes as UDP datagrams: 1 byte type (2) + protobuf, no length.
import argparse
import math
import socket
import struct
import sys
import threading
import time

MSG_CONNECT, MSG_AUDIO, MSG_CONFIG = 1, 2, 3
PACKET_MS = 20


# ---- protobuf encoding (just what is needed) ----

def varint(value):
    value &= (1 << 64) - 1  # negative numbers become 10-byte two's complement
    out = bytearray()
    while True:
        byte = value & 0x7F
        value >>= 7
        if value:
            out.append(byte | 0x80)
        else:
            out.append(byte)
            return bytes(out)


def field_int(number, value):
    return varint(number << 3 | 0) + varint(value)


def field_bytes(number, data):
    return varint(number << 3 | 2) + varint(len(data)) + data


def audio_packet(seq, buffer, rate, channels, bits, fec=None, fec_seq=-1):
    inner = (field_bytes(1, buffer) + field_int(2, rate)
             + field_int(3, channels) + field_int(4, bits))
    msg = field_int(1, seq) + field_bytes(2, inner) + field_int(3, int(time.time() * 1000))
    if fec is not None:
        msg += field_bytes(4, fec) + field_int(5, fec_seq)
    return msg


# ---- protobuf decoding: returns {field number: value} ----

def read_varint(data, pos):
    result = shift = 0
    while True:
        byte = data[pos]
        pos += 1
        result |= (byte & 0x7F) << shift
        shift += 7
        if not byte & 0x80:
            return result, pos


def decode(data):
    fields, pos = {}, 0
    while pos < len(data):
        key, pos = read_varint(data, pos)
        number, wire = key >> 3, key & 7
        if wire == 0:
            value, pos = read_varint(data, pos)
            if value >= 1 << 63:
                value -= 1 << 64
        elif wire == 2:
            size, pos = read_varint(data, pos)
            value, pos = data[pos:pos + size], pos + size
        elif wire in (1, 5):
            size = 8 if wire == 1 else 4
            value, pos = data[pos:pos + size], pos + size
        else:
            raise ValueError("unsupported wire type %d" % wire)
        fields[number] = value
    return fields


# ---- the phone ----

class Phone:
    def __init__(self, args):
        self.args = args
        self.lock = threading.Lock()
        self.rate, self.channels, self.bits = args.rate, args.channels, args.bits
        self.phase = 0.0
        self.closing = False
        self.error = None
        self.tcp = None

    def send_frame(self, msg_type, payload):
        self.tcp.sendall(struct.pack(">BI", msg_type, len(payload)) + payload)

    def recv_exact(self, size):
        data = b""
        while len(data) < size:
            chunk = self.tcp.recv(size - len(data))
            if not chunk:
                raise ConnectionError("connection closed by the PC")
            data += chunk
        return data

    def reader(self):
        try:
            while True:
                msg_type, size = struct.unpack(">BI", self.recv_exact(5))
                payload = self.recv_exact(size)
                if msg_type == MSG_CONFIG:
                    self.apply_config(decode(payload))
        except (OSError, ValueError, IndexError) as e:
            if not self.closing:
                self.error = e if isinstance(e, OSError) else ConnectionError("bad frame: %r" % e)

    def apply_config(self, fields):
        # A missing (default) or unusable value keeps the current setting.
        with self.lock:
            if fields.get(1, 0) > 0:
                self.rate = fields[1]
            if fields.get(2, 0) > 0:
                self.channels = fields[2]
            if fields.get(3) in (8, 16, 32):
                self.bits = fields[3]
            source = bytes(fields.get(4, b"")).decode("utf-8", "replace")
            print("phone: asked for %d Hz, %d ch, %d-bit, source %s"
                  % (self.rate, self.channels, self.bits, source), flush=True)

    def make_buffer(self):
        with self.lock:
            rate, channels, bits = self.rate, self.channels, self.bits
        frames = rate * PACKET_MS // 1000
        step = 2 * math.pi * self.args.freq / rate
        out = bytearray()
        for _ in range(frames):
            v = 0.5 * math.sin(self.phase)
            self.phase = (self.phase + step) % (2 * math.pi)
            if bits == 8:
                sample = bytes([int(round(128 + v * 127))])
            elif bits == 32:
                sample = struct.pack("<f", v)
            else:
                sample = struct.pack("<h", int(round(v * 32767)))
            out += sample * channels
        return bytes(out), rate, channels, bits

    def run(self):
        args = self.args
        self.tcp = socket.create_connection((args.host, args.port), timeout=5)
        self.tcp.settimeout(None)
        udp = None
        if args.transport == "both":
            udp = socket.socket(self.tcp.family, socket.SOCK_DGRAM)
            udp.connect(self.tcp.getpeername()[:2])
        self.send_frame(MSG_CONNECT, b"")
        threading.Thread(target=self.reader, daemon=True).start()
        time.sleep(0.3)  # let a config sent right away apply to the first packet

        total = int(round(args.seconds * 1000 / PACKET_MS))
        start = time.monotonic()
        prev = None  # (sequence number, buffer) for UDP FEC
        sent = 0
        try:
            for seq in range(total):
                if self.error:
                    raise self.error
                buffer, rate, channels, bits = self.make_buffer()
                if udp:
                    fec_seq, fec = prev if prev else (-1, None)
                    msg = audio_packet(seq, buffer, rate, channels, bits, fec, fec_seq)
                    udp.send(bytes([MSG_AUDIO]) + msg)
                    prev = (seq, buffer)
                else:
                    self.send_frame(MSG_AUDIO, audio_packet(seq, buffer, rate, channels, bits))
                sent += 1
                delay = start + (seq + 1) * PACKET_MS / 1000 - time.monotonic()
                if delay > 0:
                    time.sleep(delay)
            if self.error:
                raise self.error
        finally:
            self.closing = True
            if udp:
                udp.close()
            self.tcp.close()
        print("phone: sent %d packets" % sent, flush=True)


def main():
    p = argparse.ArgumentParser(description="Evvaria phone stand-in: streams a test tone.")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=6000)
    p.add_argument("--transport", choices=["tcp", "both"], default="tcp")
    p.add_argument("--seconds", type=float, default=5)
    p.add_argument("--freq", type=float, default=440)
    p.add_argument("--rate", type=int, default=48000)
    p.add_argument("--channels", type=int, default=1)
    p.add_argument("--bits", type=int, choices=[8, 16, 32], default=16)
    args = p.parse_args()
    try:
        Phone(args).run()
    except (OSError, ValueError) as e:
        print("phone: error: %s" % e, file=sys.stderr, flush=True)
        sys.exit(1)


if __name__ == "__main__":
    main()
