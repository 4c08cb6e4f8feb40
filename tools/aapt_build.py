#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to
target/aar-files, puts their classes into target/classes, and runs Debian's aapt over the app's
res and every AAR's res to make the R classes (target/generated-sources/r) and target/app.ap_.

aapt 10 can't read some of today's AAR resources, so each AAR's res is copied and fixed first.
Usage: aapt_build.py <project dir> <maven local repository>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = "org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar"
FIRST_NEW_ATTR = 0x01010607

base, repo = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
work = os.path.join(target, "aar")
shutil.rmtree(work, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30


def fix_res(src, dst):
    """Copies one AAR's res folder to dst, rewriting what aapt 10 rejects."""
    macros = {}
    for path in glob.glob(os.path.join(src, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(path)):
            macros[name] = value.strip()

    def inline_macros(text):
        while "@macro/" in text:
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        return text

    for folder in os.listdir(src):
        if too_new(folder):
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dst, folder, name)
            if not name.endswith(".xml"):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy(path, out)
                continue
            text = inline_macros(read(path))
            if folder.startswith("values"):
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" name="\1">\2</item>', text)
                text = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>",
                              lambda m: fix_styleable(m.group(0)), text, flags=re.S)
            else:
                text = text.replace('"@id/', '"@+id/')
            write(out, text)


def fix_styleable(block):
    seen = set()

    def attr(m):
        tag, name = m.group(0), m.group(1)
        if name in seen:
            return ""
        seen.add(name)
        if name.startswith("android:"):
            tag = re.sub(r'\s+format="[^"]*"', "", tag)
        return tag

    return re.sub(r'<attr\b[^>]*?name="([^"]+)"[^>]*?/>', attr, block)


def framework_extension():
    """An apk of package android declaring the framework attrs newer than Debian's framework-res."""
    jar = os.path.join(repo, ANDROID_ALL)
    out = subprocess.run(["javap", "-constants", "-cp", jar, "android.R$attr"],
                         capture_output=True, text=True, check=True).stdout
    attrs = sorted({(n, int(v)) for n, v in re.findall(r"int (\w+) = (\d+);", out) if int(v) >= FIRST_NEW_ATTR})
    ext = os.path.join(target, "framework-ext")
    apk = os.path.join(ext, "ext.apk")
    fmt = "reference|string|integer|boolean|color|float|dimension|fraction"
    while True:
        shutil.rmtree(ext, ignore_errors=True)
        write(os.path.join(ext, "res", "values", "attrs.xml"), "<resources>\n" + "".join(
            f'  <attr name="{n}" format="{fmt}"/>\n' for n, _ in attrs) + "</resources>\n")
        write(os.path.join(ext, "res", "values", "public.xml"), "<resources>\n" + "".join(
            f'  <public type="attr" name="{n}" id="0x{v:08x}"/>\n' for n, v in attrs) + "</resources>\n")
        write(os.path.join(ext, "AndroidManifest.xml"),
              '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
        result = subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(ext, "AndroidManifest.xml"),
                                 "-S", os.path.join(ext, "res"), "-I", FRAMEWORK, "-F", apk],
                                capture_output=True, text=True)
        # A few of these names aapt 10 already knows; they are left out.
        known = set(re.findall(r'Attribute "(\w+)" has already been defined', result.stderr))
        if result.returncode == 0 or not known:
            result.check_returncode()
            break
        attrs = [a for a in attrs if a[0] not in known]
    return apk


res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aar-files", "*.aar"))):
    name = os.path.basename(aar)[:-4]
    unpacked = os.path.join(work, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(unpacked)
    for jar in [os.path.join(unpacked, "classes.jar")] + glob.glob(os.path.join(unpacked, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    r_txt = os.path.join(unpacked, "R.txt")
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        package = re.search(r'package="([^"]+)"', read(os.path.join(unpacked, "AndroidManifest.xml"))).group(1)
        packages.append(package)
    res = os.path.join(unpacked, "res")
    if os.path.isdir(res) and os.listdir(res):
        fixed = os.path.join(work, "res-" + name)
        fix_res(res, fixed)
        res_dirs.append(fixed)

r_dir = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(base, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-I", FRAMEWORK, "-I", framework_extension(),
            "--extra-packages", ":".join(sorted(set(packages))),
            "-J", r_dir, "-F", os.path.join(target, "app.ap_")]
result = subprocess.run(command, capture_output=True, text=True)
errors = [line for line in result.stderr.splitlines()
          if "beyond type entryCount" not in line and "entry count inconsistent" not in line]
if errors:
    print("\n".join(errors), file=sys.stderr)
sys.exit(result.returncode)
