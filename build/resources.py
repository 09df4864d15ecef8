#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt v1, as the Android Gradle plugin would.

Run by Maven (generate-sources) from the project root. Steps:
1. unpack each AAR of target/aars: its classes go to target/classes, its res to target/aar-res
   (rewritten into what aapt v1 accepts);
2. pin every resource that src/main/res defines to the id the committed R.java gives it;
3. link manifest, res and assets into target/resources.ap_ (the apk Robolectric reads);
4. fail when aapt's table and R.java disagree;
5. write the library R classes and Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
RES = os.path.join(ROOT, 'src/main/res')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
ASSETS = os.path.join(ROOT, 'src/main/assets')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/elvaren/abb/R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.elvaren.abb'
LIBR = 'libr'


def fail(msg):
    sys.exit('resources.py: ' + msg)


def unpack_aars():
    """Returns [(library package, res dir)] for the AARs that carry resources."""
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    out = []
    for aar in sorted(os.listdir(os.path.join(T, 'aars'))):
        name = aar[:-4]
        dest = os.path.join(T, 'aar', name)
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(T, 'aars', aar)) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        res = os.path.join(dest, 'res')
        rtxt = os.path.join(dest, 'R.txt')
        if os.path.isdir(res) and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            pkg = re.search(r'package="([^"]+)"', open(os.path.join(dest, 'AndroidManifest.xml')).read()).group(1)
            out.append((pkg, rewrite_res(res, os.path.join(T, 'aar-res', name))))
    return out


def rewrite_res(src, dest):
    shutil.rmtree(dest, ignore_errors=True)
    macros = {}
    for d in os.listdir(src):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, d)):
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            shutil.copy(os.path.join(src, d, f), os.path.join(dest, d, f))
    for d in os.listdir(dest):
        for f in os.listdir(os.path.join(dest, d)):
            if f.endswith('.xml'):
                text = open(os.path.join(dest, d, f), encoding='utf-8').read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()
    for d in os.listdir(dest):
        for f in os.listdir(os.path.join(dest, d)):
            if not f.endswith('.xml'):
                continue
            p = os.path.join(dest, d, f)
            text = open(p, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            for _ in range(3):
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
            text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            text = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', '', m.group(0)), text)
            if d.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            open(p, 'w', encoding='utf-8').write(text)
    return dest


def r_java_fields(path):
    """{(type, name): value} of the int fields of an R.java."""
    fields, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static (?:final )?class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind:
            fields[(kind, m.group(1))] = int(m.group(2), 0)
    return fields


def defined_resources():
    """{(type, R field name): resource name} for what src/main/res defines."""
    out = {}
    for d in os.listdir(RES):
        kind = d.split('-')[0]
        for f in os.listdir(os.path.join(RES, d)):
            p = os.path.join(RES, d, f)
            text = open(p, encoding='utf-8').read() if f.endswith('.xml') else ''
            if kind == 'values':
                for tag, name in re.findall(r'<(string|color|dimen|bool|style|string-array|array|integer-array)\s+name="([^"]+)"', text):
                    t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                    out[(t, name.replace('.', '_'))] = name
            else:
                name = f.split('.')[0]
                out[(kind, name)] = name
            for name in re.findall(r'@\+id/(\w+)', text):
                out[('id', name)] = name
    return out


def pin(r_fields, defined):
    d = os.path.join(T, 'pins', 'values')
    os.makedirs(d, exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for (kind, field), name in sorted(defined.items()):
        if (kind, field) not in r_fields:
            fail('%s/%s is defined in src/main/res but has no field in R.java' % (kind, name))
        if kind == 'id':
            lines.append('  <item type="id" name="%s"/>' % name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, r_fields[(kind, field)]))
    lines.append('</resources>')
    open(os.path.join(d, 'public.xml'), 'w').write('\n'.join(lines) + '\n')


def link(libs):
    gen = os.path.join(T, 'r-aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
           '-S', os.path.join(T, 'pins'), '-S', RES]
    for _, res in libs:
        cmd += ['-S', res]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-F', os.path.join(T, 'resources.ap_'), '-J', gen]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        fail('aapt failed:\n' + r.stderr[-4000:])
    return os.path.join(gen, *PACKAGE.split('.'), 'R.java')


def library_r(aapt_r, libs):
    out = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    text = open(aapt_r, encoding='utf-8').read()
    text = text.replace('package %s;' % PACKAGE, 'package %s;' % LIBR)
    text = re.sub(r'public (static )?final class', r'public \1class', text)
    os.makedirs(os.path.join(out, LIBR))
    open(os.path.join(out, LIBR, 'R.java'), 'w', encoding='utf-8').write(text)
    kinds = re.findall(r'public static class (\w+)', text)
    for pkg in sorted({p for p, _ in libs}):
        if pkg == PACKAGE:
            continue
        d = os.path.join(out, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        body = ''.join('  public static final class %s extends %s.R.%s {}\n' % (k, LIBR, k) for k in kinds)
        open(os.path.join(d, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))


def up_to_date():
    """True when the linked apk is newer than every input, so a rebuild can skip this step."""
    apk = os.path.join(T, 'resources.ap_')
    if not os.path.exists(apk) or not os.path.exists(os.path.join(T, 'classes', 'androidx')):
        return False
    inputs = [MANIFEST, R_JAVA, __file__] + [os.path.join(d, f) for top in (RES, ASSETS, os.path.join(T, 'aars'))
                                             for d, _, fs in os.walk(top) for f in fs]
    return all(os.path.getmtime(i) < os.path.getmtime(apk) for i in inputs)


def main():
    if up_to_date():
        return
    libs = unpack_aars()
    r_fields = r_java_fields(R_JAVA)
    defined = defined_resources()
    pin(r_fields, defined)
    aapt_r = link(libs)
    linked = r_java_fields(aapt_r)
    wrong = ['%s/%s: R.java 0x%08x, table 0x%08x' % (k, f, r_fields[(k, f)], linked.get((k, f), 0))
             for (k, f) in defined if linked.get((k, f)) != r_fields[(k, f)]]
    if wrong:
        fail('the resource table and R.java disagree:\n' + '\n'.join(wrong))
    library_r(aapt_r, libs)
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'test_config.properties'), 'w').write(
        'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
        % (MANIFEST, os.path.join(T, 'resources.ap_'), PACKAGE))


main()
