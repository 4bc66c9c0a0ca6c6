#!/usr/bin/env python3
"""Rewrites old support-library names to AndroidX in compiled classes (SmartRefreshLayout 2.x on Maven Central
is built against android.support). usage: jetify.py CLASSES_DIR...  (rewrites every .class below, in place)"""
import os, struct, sys

MAP = [('android/support/annotation/', 'androidx/annotation/'),
       ('android/support/design/widget/CoordinatorLayout', 'androidx/coordinatorlayout/widget/CoordinatorLayout'),
       ('android/support/design/widget/', 'com/google/android/material/appbar/'),
       ('android/support/v4/content/', 'androidx/core/content/'),
       ('android/support/v4/app/', 'androidx/fragment/app/'),
       ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
       ('android/support/v4/view/', 'androidx/core/view/'),
       ('android/support/v4/widget/', 'androidx/core/widget/'),
       ('android/support/v7/widget/', 'androidx/recyclerview/widget/')]
SIZES = {7: 2, 8: 2, 3: 4, 4: 4, 5: 8, 6: 8, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    out, i = bytearray(data[:10]), 10
    count = struct.unpack('>H', data[8:10])[0]
    n, changed = 1, False
    while n < count:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + ln]
            for a, b in MAP:
                s = s.replace(a.encode(), b.encode())
            changed |= s != data[i + 3:i + 3 + ln]
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            i += 3 + ln
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
        n += 2 if tag in (5, 6) else 1
    return (bytes(out) + data[i:]) if changed else None


for root in sys.argv[1:]:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                r = rewrite(open(p, 'rb').read())
                if r:
                    open(p, 'wb').write(r)
