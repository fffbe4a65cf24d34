#!/usr/bin/env python3
"""Writes values/public.xml and values/public_ids.xml into a resource folder, so that
aapt gives every resource that the res folders define the number that the committed
com.torratix.R names, and declares every R.id name (aapt takes a public id only when
the id is declared in values)."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out_res, res_dirs = sys.argv[1], sys.argv[2], sys.argv[2:]

numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "integer": "integer", "bool": "bool", "attr": "attr", "drawable": "drawable",
               "string-array": "array", "integer-array": "array", "array": "array"}
defined = set()
for res in res_dirs:
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
            elif not name.startswith("public"):
                for el in ET.parse(path).getroot().iter():
                    tag = "attr" if el.tag == "attr" else VALUE_TYPES.get(el.tag)
                    if el.tag == "item" and el.get("type"):
                        tag = el.get("type")
                    if tag and el.get("name"):
                        defined.add((tag, el.get("name").replace(".", "_")))
                    if el.tag == "style" and el.get("name"):
                        defined.add(("style", el.get("name").replace(".", "_")))

names = {}
for res in res_dirs:
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(res, folder)):
                if not name.startswith("public"):
                    for el in ET.parse(os.path.join(res, folder, name)).getroot().iter():
                        if el.get("name"):
                            names[el.get("name").replace(".", "_")] = el.get("name")

os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
with open(os.path.join(out_res, "values", "public_ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name) in sorted(numbers):
        if kind == "id":
            f.write('  <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
with open(os.path.join(out_res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name), number in sorted(numbers.items(), key=lambda e: e[1]):
        if kind == "id" or (kind, name) in defined:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, names.get(name, name), number))
    f.write("</resources>\n")
