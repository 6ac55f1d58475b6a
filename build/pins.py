#!/usr/bin/env python3
"""Developer tool: rewrites src/main/res/values/public.xml so that every resource the code names by
number in unnamed/*Res*.java, ViewIds, LayoutResources, StringResourceIds and Dimens gets exactly
that id from aapt. Only resources that exist (in src/main/res, or in a library's res that the build
copied under target/libres) are pinned. Run it after adding resources: python3 build/pins.py"""
import glob, os, re

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes = {'ViewIds': 'id', 'LayoutResources': 'layout', 'DrawableRes': 'drawable',
           'StringResourceIds': 'string', 'Dimens': 'dimen', 'ColorRes': 'color', 'AnimRes': 'anim',
           'StyleRes': 'style', 'XmlRes': 'xml', 'MenuRes': 'menu'}
wanted = {}
for cls, typ in classes.items():
    path = os.path.join(top, 'src/main/java/unnamed', cls + '.java')
    if os.path.exists(path):
        for name, val in re.findall(r'public static int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', open(path).read()):
            wanted[(typ, name)] = int(val, 0)

have = set()
plus_ids = set()  # ids that only a layout's or menu's @+id makes: aapt (v1) can't pin those unless declared
res_dirs = [os.path.join(top, 'src/main/res')] + glob.glob(os.path.join(top, 'target/libres/*'))
for res in res_dirs:
    for d in glob.glob(os.path.join(res, '*')):
        typ = os.path.basename(d).split('-')[0]
        for f in glob.glob(os.path.join(d, '*')):
            text = open(f, errors='replace').read() if f.endswith('.xml') else ''
            if res == res_dirs[0]:
                have.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
                plus_ids.update(re.findall(r'@\+id/(\w+)', text))
            if typ != 'values':
                have.add((typ, os.path.basename(f).split('.')[0]))
                continue
            if os.path.basename(f) == 'public.xml':
                continue
            for tag, n in re.findall(r'<(string|dimen|color|style|drawable)\s+name="([^"]+)"', text):
                have.add((tag, n.replace('.', '_')))
            for t2, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                have.add((t2, n))
            for n, t2 in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                have.add((t2, n))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by build/pins.py: the ids that the code names by number. -->', '<resources>']
for (typ, name), val in sorted(wanted.items(), key=lambda kv: kv[1]):
    if (typ, name) in have:
        if typ == 'id' and name in plus_ids:
            lines.append('    <item type="id" name="%s" />' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (typ, name, val))
lines.append('</resources>')
open(os.path.join(top, 'src/main/res/values/public.xml'), 'w').write('\n'.join(lines) + '\n')
print('pinned %d of %d' % (sum('<public ' in l for l in lines), len(wanted)))
