#!/usr/bin/env python3
"""Build step: unpacks the AARs that Maven copied, puts their classes on the class path and links
the app's res/ with theirs through Debian's aapt (aapt 1), making R.java and the resource APK that
Robolectric reads. aapt 1 predates some library resource syntax, which is rewritten first."""
import glob, os, re, shutil, subprocess, sys, zipfile

root, target = sys.argv[1], sys.argv[2]
aars, unpacked, libres = (os.path.join(target, d) for d in ('aars', 'aar', 'aar-res'))
classes, gen = os.path.join(target, 'classes'), os.path.join(target, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if not os.path.isdir(out):
        zipfile.ZipFile(aar).extractall(out)
    marker = os.path.join(classes, 'META-INF', 'aar-' + name)
    done = os.path.exists(marker)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    # kotlinc's own output may drop the libraries' module files: they are put back each time
                    if n.endswith('.kotlin_module') or (not done and n.endswith('.class') and not n.startswith('META-INF/')):
                        z.extract(n, classes)
    os.makedirs(os.path.dirname(marker), exist_ok=True)
    open(marker, 'w').close()
    return name, out, package_of(out)


def package_of(out):
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def inline_macros(resdirs):
    macros = {}
    for f in glob.glob(os.path.join(resdirs, '*', 'res', 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value.strip()
    return macros


def rewrite(text, folder, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?', r'<attr \1', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    if not folder.startswith('values'):
        text = re.sub(r'"@id/', '"@+id/', text)
    return text


def copy_res(name, src, macros):
    dest = os.path.join(libres, name)
    if os.path.isdir(dest):
        shutil.rmtree(dest)
    for folder in os.listdir(src):
        api = re.search(r'-v(\d+)', folder)
        if api and int(api.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder))
        for f in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, f), os.path.join(dest, folder, f)
            if f.endswith('.xml'):
                open(d, 'w', encoding='utf-8').write(rewrite(open(s, encoding='utf-8').read(), folder, macros))
            else:
                shutil.copy(s, d)
    return dest


def main():
    os.makedirs(classes, exist_ok=True)
    libs = [unpack(a) for a in sorted(glob.glob(os.path.join(aars, '*.aar')))]
    macros = inline_macros(unpacked)
    res_dirs, packages = [], ['com.brivitra.patientengagement.core', 'com.brivitra.patientengagement.careteam',
                           'com.brivitra.patientengagement.visits']
    for name, out, package in libs:
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            res_dirs.append(copy_res(name, os.path.join(out, 'res'), macros))
        if os.path.isfile(os.path.join(out, 'R.txt')) and os.path.getsize(os.path.join(out, 'R.txt')):
            packages.append(package)
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-I', FRAMEWORK, '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(root, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(sorted(set(packages))), '-J', gen,
            '-F', os.path.join(target, 'resources.ap_')]
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    for r in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        text = open(r, encoding='utf-8').read()
        # android:lStar is stripped (aapt 1 doesn't know it); the libraries still read its index,
        # which is given the index of their own lStar attribute
        text = re.sub(r'(public static final int ColorStateListItem_lStar = (\d+);)',
                      r'\1 public static final int ColorStateListItem_android_lStar = \2;', text)
        open(r, 'w', encoding='utf-8').write(text)


main()
