#!/usr/bin/env python3
"""Copies res/ to the build folder and adds values/public.xml and values/ids.xml there,
so that aapt gives every resource that res/ defines the number the given R.java holds.

usage: public_ids.py SRC_RES R_JAVA OUT_RES
"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

FILE_TYPES = {'anim', 'animator', 'color', 'drawable', 'layout', 'menu', 'mipmap', 'raw', 'xml'}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'attr': 'attr', 'bool': 'bool', 'integer': 'integer', 'drawable': 'drawable'}


def r_ids(r_java):
    ids, kind = {}, None
    for line in open(r_java, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
        if m and kind:
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def defined(res):
    found = set()
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        path = os.path.join(res, folder)
        for name in os.listdir(path):
            if kind in FILE_TYPES:
                found.add((kind, name.split('.')[0]))
            elif kind == 'values' and name.endswith('.xml'):
                for el in ET.parse(os.path.join(path, name)).getroot().iter():
                    value_kind = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                    if value_kind and el.get('name') and not el.get('name').startswith('android:'):
                        found.add((value_kind, el.get('name')))
    return found


def main(src, r_java, out):
    ids = r_ids(r_java)
    if os.path.exists(out):
        shutil.rmtree(out)
    shutil.copytree(src, out)
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    have = {(k, n.replace('.', '_')) for k, n in defined(out)}
    names = {(k, n.replace('.', '_')): n for k, n in defined(out)}
    with open(os.path.join(out, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name) in sorted(ids):
            if kind == 'id':
                f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')
    with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name), value in sorted(ids.items()):
            if kind == 'id' or (kind, name) in have:
                real = names.get((kind, name), name)
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, real, value))
        f.write('</resources>\n')


if __name__ == '__main__':
    main(*sys.argv[1:4])
