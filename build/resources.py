#!/usr/bin/env python3
"""Builds the app's resource table with Debian's aapt (v1), as the Maven build's generate-sources step.

Unpacks the AndroidX and Material AARs (their classes go to target/classes, Robolectric's own AARs to
target/test-classes), rewrites the aapt2-era syntax aapt1 rejects in their resources, links them with
src/main/res into target/resources.ap_, writes the library R classes, checks that the committed app R.java
names the same ids as the table, and points Robolectric at the result.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
RES = os.path.join(T, "aar-res")
GEN = os.path.join(T, "generated-sources", "r")
APP_PACKAGE = "com.calmelin.appstore"


def unpack(aar_dir, classes_dir):
    libs = []
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(RES, name[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            for entry in z.namelist():
                if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                    z.extract(entry, out)
                elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jar, zipfile.ZipFile(jar) as classes:
                        classes.extractall(classes_dir)
        libs.append(out)
    return libs


def rewrite(lib):
    """The rewrites aapt1 needs: ids as items, no format on android: attrs, macros inlined,
    fractions as items, forward @id references as @+id."""
    res = os.path.join(lib, "res")
    if not os.path.isdir(res):
        return
    macros = {}
    files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
    for path in files:
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = open(path, encoding="utf-8").read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2)
    for path in files:
        text = open(path, encoding="utf-8").read()
        folder = os.path.basename(os.path.dirname(path))
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        if folder.startswith("values"):
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr ([^>]*name="android:[^>]*)>',
                         lambda m: "<attr " + re.sub(r'\s*format="[^"]*"', "", m.group(1)) + ">", new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
        elif folder.startswith("layout"):
            new = new.replace('="@id/', '="@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def package_of(lib):
    manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def main():
    shutil.rmtree(RES, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    libs = unpack(os.path.join(T, "aars"), os.path.join(T, "classes"))
    unpack(os.path.join(T, "test-aars"), os.path.join(T, "test-classes"))
    for lib in libs:
        rewrite(lib)
    # material first, then appcompat, then the rest
    order = lambda lib: (0 if "/material-" in lib else 1 if "/appcompat-1" in lib else 2, lib)
    res_dirs = [l for l in sorted(libs, key=order) if os.path.isdir(os.path.join(l, "res"))]
    packages = [package_of(l) for l in libs
                if os.path.exists(os.path.join(l, "R.txt")) and os.path.getsize(os.path.join(l, "R.txt")) > 0]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-I", os.path.join(T, "framework", "android-all.jar"),
           "-S", os.path.join(ROOT, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", os.path.join(d, "res")]
    cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-J", GEN,
            "--output-text-symbols", T, "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, check=True)

    # The committed R.java is the app's R: drop aapt's copy and check that both name the same ids.
    app_r = os.path.join(GEN, *APP_PACKAGE.split("."), "R.java")
    os.remove(app_r)
    table = {}
    for line in open(os.path.join(T, "R.txt"), encoding="utf-8"):
        kind, typ, name, value = line.split(" ", 3)
        if kind == "int" and typ not in ("attr", "styleable"):
            table[(typ, name)] = int(value, 16)
    committed = {}
    typ = None
    for line in open(os.path.join(ROOT, "src/main/java", *APP_PACKAGE.split("."), "R.java"), encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            typ = m.group(1)
        m = re.search(r"int (\w+) = (0x[0-9a-f]+);", line)
        if m:
            committed[(typ, m.group(1))] = int(m.group(2), 16)
    wrong = [f"R.{t}.{n}: R.java 0x{v:08x}, table 0x{table[(t, n)]:08x}"
             for (t, n), v in sorted(committed.items()) if (t, n) in table and table[(t, n)] != v]
    if wrong:
        sys.exit("resource ids differ from R.java (res/values/public.xml):\n" + "\n".join(wrong))

    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                f"android_merged_assets={ROOT}/src/main/assets\n"
                f"android_resource_apk={T}/resources.ap_\n"
                f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
