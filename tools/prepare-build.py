#!/usr/bin/env python3
"""Run by Maven in generate-sources.

1. Copies src/main/java to target/sources, less the files that README.md lists under
   "Files out of the build" (one list, each entry with its reason; a folder entry ends in '/'),
   and adds the stand-ins of stubs/.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
   target/classes, their res folders into target/res/<name>, fixed up for Debian's aapt (v1).
3. Runs aapt: R.java for the app and every library package into target/generated-sources/r, and
   the resource package target/android/resources.ap_ that Robolectric loads.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def out_of_build():
    entries, section = [], False
    for line in open(os.path.join(ROOT, 'README.md'), encoding='utf-8'):
        if line.startswith('## '):
            section = line.strip() == '## Files out of the build'
        elif section:
            m = re.match(r'- `([^`]+)`', line)
            if m:
                entries.append(m.group(1))
    return entries


def copy_sources():
    dest = os.path.join(T, 'sources')
    shutil.rmtree(dest, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'src/main/java'), dest)
    if os.path.isdir(os.path.join(ROOT, 'stubs')):
        shutil.copytree(os.path.join(ROOT, 'stubs'), dest, dirs_exist_ok=True,
                        ignore=shutil.ignore_patterns('*.md'))
    for entry in out_of_build():
        path = os.path.join(dest, entry)
        if entry.endswith('/') and os.path.isdir(path):
            shutil.rmtree(path)
        elif os.path.isfile(path):
            os.remove(path)
        else:
            sys.exit(f'README lists {entry} as out of the build, but src/main/java has no such '
                     + ('folder' if entry.endswith('/') else 'file'))


def unpack_aars():
    aars = sorted(f for f in os.listdir(os.path.join(T, 'aars')) if f.endswith('.aar'))
    classes = os.path.join(T, 'classes')
    stamp = os.path.join(classes, '.aars-unpacked')
    os.makedirs(classes, exist_ok=True)
    unpacked = set()
    packages = {}
    for aar in aars:
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(T, 'aars', aar)) as z:
            manifest = z.read('AndroidManifest.xml').decode()
            has_r = 'R.txt' in z.namelist() and z.read('R.txt').strip()
            if has_r:
                packages[name] = re.search(r'package="([^"]+)"', manifest).group(1)
            res = os.path.join(T, 'res', name)
            if not os.path.exists(stamp):
                shutil.rmtree(res, ignore_errors=True)
                for entry in z.namelist():
                    if entry.startswith('res/') and not entry.endswith('/'):
                        z.extract(entry, os.path.join(T, 'res-raw', name))
                        fix_resource(os.path.join(T, 'res-raw', name, entry), res, entry[4:])
                for entry in z.namelist():
                    if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        import io
                        with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                            for member in jar.namelist():
                                if member.endswith('/') or member == 'META-INF/MANIFEST.MF' or \
                                        re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$', member):
                                    continue
                                jar.extract(member, classes)
                                unpacked.add(member)
    if not os.path.exists(stamp):
        fix_macros_and_fractions(os.path.join(T, 'res'))
        open(stamp, 'w').write('\n'.join(sorted(unpacked)))
    remove_stale_classes(classes, set(open(stamp).read().split('\n')))
    return packages


def remove_stale_classes(classes, keep):
    """Classes of an earlier build would let a file that is now out of the build still resolve."""
    for folder, _, files in os.walk(classes):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), classes).replace(os.sep, '/')
            if rel != '.aars-unpacked' and rel not in keep:
                os.remove(os.path.join(folder, f))


def fix_resource(src, res, rel):
    folder = rel.split('/')[0]
    m = re.search(r'-v(\d+)', folder)
    if m and int(m.group(1)) >= 30:
        return
    dest = os.path.join(res, rel)
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    if not rel.endswith('.xml'):
        shutil.copyfile(src, dest)
        return
    text = open(src, encoding='utf-8').read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = text.replace('"@id/', '"@+id/')
    open(dest, 'w', encoding='utf-8').write(text)


def fix_macros_and_fractions(res_root):
    """aapt v1 knows neither <macro> nor fraction dimens: put their values where they are used."""
    values = {}
    files = [os.path.join(d, f) for d, _, fs in os.walk(res_root) for f in fs if f.endswith('.xml')]
    for path in files:
        text = open(path, encoding='utf-8').read()
        for kind, pattern in (('macro', r'\s*<macro name="([^"]+)">([^<]*)</macro>'),
                              ('dimen', r'\s*<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>')):
            for name, value in re.findall(pattern, text):
                values[f'@{kind}/{name}'] = value
            text2 = re.sub(pattern, '', text)
            if text2 != text:
                text = text2
                open(path, 'w', encoding='utf-8').write(text)
    if not values:
        return
    pattern = re.compile('|'.join(re.escape(k) for k in sorted(values, key=len, reverse=True)) + r'(?![\w.])')
    for path in files:
        text = open(path, encoding='utf-8').read()
        new = pattern.sub(lambda m: values[m.group(0)], text)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def lstar_package():
    """A tiny package 'android' with android:lStar (API 31), which androidx.core's styleables use."""
    out = os.path.join(T, 'android', 'lstar.apk')
    if os.path.exists(out):
        return out
    base = os.path.join(T, 'android', 'lstar')
    os.makedirs(os.path.join(base, 'res', 'values'), exist_ok=True)
    open(os.path.join(base, 'AndroidManifest.xml'), 'w').write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    open(os.path.join(base, 'res', 'values', 'attrs.xml'), 'w').write(
        '<resources>\n  <attr name="lStar" format="float"/>\n'
        '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(base, 'AndroidManifest.xml'),
                    '-S', os.path.join(base, 'res'), '-I', FRAMEWORK, '-F', out], check=True)
    return out


def run_aapt(packages):
    first = ['com.google.android.material__material', 'androidx.appcompat__appcompat']
    names = first + sorted(n for n in os.listdir(os.path.join(T, 'res')) if n not in first)
    res = [os.path.join(T, 'res', n) for n in names if os.path.isdir(os.path.join(T, 'res', n))]
    r_dir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    # The foreground service types are API 30+ flag names that the API 29 framework resources
    # don't know: aapt gets the manifest without them (Robolectric reads the source manifest).
    manifest = os.path.join(T, 'android', 'AndroidManifest.xml')
    os.makedirs(os.path.dirname(manifest), exist_ok=True)
    open(manifest, 'w').write(re.sub(r'\s+android:foregroundServiceType="[^"]*"', '',
                                     open(os.path.join(ROOT, 'src/main/AndroidManifest.xml')).read()))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
           '-I', FRAMEWORK, '-I', lstar_package(), '-S', os.path.join(ROOT, 'src/main/res')]
    for r in res:
        cmd += ['-S', r]
    cmd += ['-J', r_dir, '--extra-packages', ':'.join(sorted(set(packages.values()))),
            '-F', os.path.join(T, 'android', 'resources.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in result.stderr.splitlines() if 'is beyond type entryCount' not in l]
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + '\n'.join(errors))


if __name__ == '__main__':
    copy_sources()
    run_aapt(unpack_aars())
