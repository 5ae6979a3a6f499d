#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin at generate-sources).

Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes go onto the class
paths (test-only AARs onto the test class path), their resources are made readable for Debian's aapt 1,
then aapt builds R for the app and every library package, and the binary resources Robolectric loads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
aar_dir, unpacked = os.path.join(target, "aars"), os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "aapt")


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            fix_resources(res)
    classes = os.path.join(target, "test-classes" if name.startswith("androidx.test") else "classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
    return out


def fix_resources(res):
    """Rewrites what aapt 1 (API 29 framework) cannot read, on the unpacked copy only."""
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for f in glob.glob(os.path.join(res, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        text = original = open(f, encoding="utf-8").read()
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            if 'name="android:lStar"' in text:  # API 31 attribute: a local one keeps the R field name
                text = text.replace('name="android:lStar"', 'name="android_lStar"')
                text = text.replace("</resources>", '<attr name="android_lStar" format="float"/></resources>')
        else:
            text = re.sub(r'"@id/', '"@+id/', text)
        if text != original:
            open(f, "w", encoding="utf-8").write(text)


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def trim(r_java, symbols):
    """Drops comments, and keeps only the fields a library declares in its R.txt (each library R otherwise
    holds every id); symbols None keeps every field (the app's own R)."""
    out, section, keep, in_array, in_comment = [], None, True, False, False
    for line in open(r_java, encoding="utf-8"):
        s = line.strip()
        if in_comment or s.startswith("/*"):
            in_comment = "*/" not in s
            continue
        if in_array:
            in_array = not s.endswith("};")
            if keep:
                out.append(line)
            continue
        m = re.match(r"public static final class (\w+)", s)
        f = re.match(r"public static final int(\[\])? (\w+)", s)
        if m:
            section = m.group(1)
        if f:
            keep = symbols is None or (section, f.group(2)) in symbols
            in_array = bool(f.group(1)) and not s.endswith("};")
            if not keep:
                continue
        out.append(line)
    open(r_java, "w", encoding="utf-8").writelines(out)


def main():
    res_dirs, packages = [], {}
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        out = unpack(aar)
        if os.path.basename(out).startswith("androidx.test"):
            continue
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        r_txt = os.path.join(out, "R.txt")
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages[package_of(os.path.join(out, "AndroidManifest.xml"))] = r_txt
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(root, "src/main/AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", FRAMEWORK, "-S", os.path.join(root, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-J", gen, "--extra-packages", ":".join(sorted(packages)), "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    for package, r_txt in packages.items():
        symbols = set()
        for line in open(r_txt, encoding="utf-8"):
            parts = line.split()
            if len(parts) >= 3:
                symbols.add((parts[1], parts[2]))
        trim(os.path.join(gen, *package.split("."), "R.java"), symbols)
    trim(os.path.join(gen, *package_of(manifest).split("."), "R.java"), None)


main()
