#!/usr/bin/env python3
"""Prepare Android libraries + resources for a plain-Maven build.

1. Collect the AAR/JAR graph of android-deps/pom.xml with `dependency:tree` (poms only).
   Many published poms (material 1.4, butterknife, androidx.test ...) name AAR deps without
   <type>aar</type>, so Maven treats them as jars; here every G:A gets one version
   (a <dependencyManagement> pin wins, else the highest one seen) and its real packaging
   (read from its pom).
2. Fetch exactly that flat list with one `dependency:copy-dependencies` run.
   Libraries whose pom depends on the pre-AndroidX support library (com.android.support, android.arch.*)
   are rewritten to AndroidX by Jetifier (tools/Jetify.java calls jetifier-processor), and those
   support-library dependencies are dropped (their AndroidX replacements must be in the graph).
3. Unpack every AAR; run Debian's aapt (API 29) over app res + every AAR res:
   R.java for the app package (+ --extra-packages), R.txt, and a binary resource APK.
   aapt 1 has no res/navigation type: navigation graphs are compiled as res/xml (a staged copy of
   the app res, @navigation/ references rewritten) and R.navigation.* is added as an alias of them.
4. Write each library's R.java (only the symbols of its own R.txt, values from the app R.txt,
   non-final like AGP does), compile them, and merge them with every AAR's classes.jar,
   libs/*.jar and every plain jar (except the groups the app declares itself) into
   target/android/android-deps.jar, used by the app module as one system-scope dependency.
5. Write com/android/tools/test_config.properties for Robolectric (binary resources).
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'target', 'android')
DEPS_POM = os.path.join(ROOT, 'android-deps', 'pom.xml')
PARENT_POM = os.path.join(ROOT, 'pom.xml')
APP = ROOT
MANIFEST = os.path.join(APP, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(APP, 'src', 'main', 'res')
APP_ASSETS = os.path.join(APP, 'src', 'main', 'assets')
APP_PACKAGE = 'mobi.norvavo.SpeakerBoost'
EXTRA_APP_PACKAGES = ['com.belnovik.billing']
# android.* resources that aapt links against: Debian's framework-res.apk is API 29; to get API 31
# attributes (android:lStar, needed by androidx.core >= 1.7) set ANDROID_FRAMEWORK_RES to the
# coordinates of a Robolectric android-all jar: its resources.arsc is taken (API 31 = android-all
# 12-robolectric-7732740 parses with aapt 1; API 35's does not).
FRAMEWORK_RES = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
M2 = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
DEP_PLUGIN = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1'
# plain jars that the app module declares itself (kept out of the merged jar): G:A regex
SKIP_JARS = re.compile(r'^(org\.jetbrains\.kotlin:kotlin-stdlib.*|org\.jetbrains\.kotlinx:kotlinx-coroutines-.*|org\.jetbrains:annotations)$')
# groups that are not served (pre-AndroidX support library): dropped from the graph with a warning
SKIP_GROUPS = ('com.android.support', 'android.arch.')
# a library depending on one of SKIP_GROUPS is jetified with this processor (+ tools/Jetify.java)
JETIFIER = ('com.android.tools.build.jetifier', 'jetifier-processor', '1.0.0-beta10')
JETIFY_SRC = os.path.join(ROOT, 'tools', 'Jetify.java')
NS = {'m': 'http://maven.apache.org/POM/4.0.0'}


def log(*a):
    print('[android-prep]', *a, flush=True)


def run(cmd, **kw):
    log('$', ' '.join(cmd) if len(' '.join(cmd)) < 400 else ' '.join(cmd)[:400] + ' ...')
    subprocess.run(cmd, check=True, **kw)


def vkey(v):
    parts = re.split(r'[.\-]', v)
    return [(0, int(p), '') if p.isdigit() else (-1, 0, p) for p in parts]


def inputs_hash():
    h = hashlib.sha256()
    files = [DEPS_POM, PARENT_POM, MANIFEST, os.path.abspath(__file__), JETIFY_SRC]
    h.update(FRAMEWORK_RES.encode())
    for d in (APP_RES, APP_ASSETS):
        for dp, dn, fn in os.walk(d):
            dn.sort()
            files += [os.path.join(dp, f) for f in sorted(fn)]
    for f in files:
        if os.path.exists(f):
            h.update(f.encode())
            with open(f, 'rb') as fh:
                h.update(fh.read())
    return h.hexdigest()


def pom_properties(*poms):
    props = {}
    for p in poms:
        r = ET.parse(p).getroot()
        for e in r.findall('m:properties/*', NS):
            props[e.tag.split('}')[1]] = (e.text or '').strip()
    return props


def managed_pins():
    props = pom_properties(PARENT_POM, DEPS_POM)
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
    pins = {}
    for p in (PARENT_POM, DEPS_POM):
        for d in ET.parse(p).getroot().findall('m:dependencyManagement/m:dependencies/m:dependency', NS):
            g, a, v = (sub(d.find('m:' + t, NS).text.strip()) for t in ('groupId', 'artifactId', 'version'))
            pins[(g, a)] = v
    return pins


def pom_packaging(g, a, v):
    p = os.path.join(M2, *g.split('.'), a, v, '%s-%s.pom' % (a, v))
    if not os.path.exists(p):
        return None
    txt = open(p, encoding='utf-8', errors='replace').read()
    m = re.search(r'<packaging>\s*([^<\s]+)\s*</packaging>', txt)
    return m.group(1) if m else 'jar'


def top_level_deps():
    props = pom_properties(PARENT_POM, DEPS_POM)
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
    out = []
    for d in ET.parse(DEPS_POM).getroot().findall('m:dependencies/m:dependency', NS):
        f = lambda t: (sub(d.find('m:' + t, NS).text.strip()) if d.find('m:' + t, NS) is not None else None)
        out.append((f('groupId'), f('artifactId'), f('version'), f('type') or 'jar'))
    return out


def tree_nodes(managed, top):
    """dependency:tree -Dverbose of a generated pom (top-level deps + every managed version, both types)."""
    rdir = os.path.join(OUT, 'resolve')
    os.makedirs(rdir, exist_ok=True)
    mg = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>\n'
                 % (g, a, v, t) for (g, a), v in sorted(managed.items()) for t in ('jar', 'aar'))
    deps = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>\n'
                   % (g, a, v or managed[(g, a)], t) for g, a, v, t in top)
    pom = os.path.join(rdir, 'tree-pom.xml')
    open(pom, 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>local</groupId><artifactId>android-tree</artifactId><version>1</version><packaging>pom</packaging>'
        '<dependencyManagement><dependencies>\n%s</dependencies></dependencyManagement>'
        '<dependencies>\n%s</dependencies></project>\n' % (mg, deps))
    tree = os.path.join(OUT, 'tree.txt')
    # -Dverbose keeps the nodes Maven dropped ("omitted for conflict"): needed for Gradle-like
    # highest-version-wins (Maven's nearest-wins would e.g. keep customview 1.0.0 under drawerlayout 1.1)
    run(['mvn', '-B', '-q', '-f', pom, DEP_PLUGIN + ':tree', '-Dverbose=true', '-DoutputFile=' + tree])
    nodes = []  # in tree (pre-)order: dependents before their dependencies
    for line in open(tree).read().splitlines()[1:]:
        coord = re.sub(r'^[|+\\\- ]*\(?', '', line).split(' ')[0]
        parts = coord.split(':')
        if len(parts) == 5:
            g, a, t, v, sc = parts
        elif len(parts) == 6:
            g, a, t, _c, v, sc = parts
        else:
            continue
        if sc == 'test':
            continue
        nodes.append((g, a, t, v))
    return nodes


def resolve_graph():
    """Gradle-like resolution: highest version of each G:A wins unless pinned in <dependencyManagement>;
    iterate until the graph (with the chosen versions' own dependencies) is stable."""
    pins = managed_pins()
    top = top_level_deps()
    managed = dict(pins)
    for it in range(8):
        nodes = tree_nodes(managed, top)
        chosen, order = {}, []
        for g, a, t, v in nodes:
            if (g, a) not in chosen:
                order.append((g, a))
                chosen[(g, a)] = v
            elif vkey(v) > vkey(chosen[(g, a)]):
                chosen[(g, a)] = v
        chosen.update({ga: v for ga, v in pins.items() if ga in chosen})
        if all(managed.get(ga) == v for ga, v in chosen.items()):
            break
        managed.update(chosen)
    result = []
    for g, a in order:
        if g.startswith(SKIP_GROUPS):
            log('WARNING: dropping %s:%s:%s (group in SKIP_GROUPS)' % (g, a, chosen[(g, a)]))
            continue
        v = chosen[(g, a)]
        pk = pom_packaging(g, a, v) or 'jar'
        result.append((g, a, v, 'aar' if pk == 'aar' else 'jar'))
    return result


def support_deps(g, a, v):
    """pre-AndroidX dependencies (G:A:V) named in the pom of g:a:v"""
    p = os.path.join(M2, *g.split('.'), a, v, '%s-%s.pom' % (a, v))
    if not os.path.exists(p):
        return []
    txt = open(p, encoding='utf-8', errors='replace').read()
    txt = re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', txt, flags=re.S)
    out = []
    for d in re.findall(r'<dependency>(.*?)</dependency>', txt, re.S):
        f = lambda k: (re.search(r'<%s>\s*([^<\s]+)\s*</%s>' % (k, k), d) or [None, ''])[1]
        if f('groupId').startswith(SKIP_GROUPS) and f('scope') not in ('test', 'provided'):
            out.append('%s:%s:%s' % (f('groupId'), f('artifactId'), f('version')))
    return out


def jetify(adir, artifacts):
    """Rewrite (in adir) every library that depends on the support library to AndroidX."""
    todo = [(x, support_deps(*x[:3])) for x in artifacts]
    todo = [(x, deps) for x, deps in todo if deps]
    if not todo:
        return
    jdir = os.path.join(OUT, 'jetifier')
    shutil.rmtree(jdir, ignore_errors=True)
    os.makedirs(jdir)
    pom = os.path.join(jdir, 'pom.xml')
    open(pom, 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>local</groupId><artifactId>jetifier-cp</artifactId><version>1</version><packaging>pom</packaging>'
        '<dependencies><dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
        '</dependency></dependencies></project>\n' % JETIFIER)
    cpf = os.path.join(jdir, 'classpath.txt')
    run(['mvn', '-B', '-q', '-f', pom, DEP_PLUGIN + ':build-classpath', '-Dmdep.outputFile=' + cpf])
    cp = open(cpf).read().strip()
    cls = os.path.join(jdir, 'classes')
    run(['javac', '-nowarn', '-d', cls, '-cp', cp, JETIFY_SRC])
    args, moves = [], []
    for (g, a, v, t), deps in todo:
        f = os.path.join(adir, '%s.%s-%s.%s' % (g, a, v, t))
        tmp = os.path.join(jdir, os.path.basename(f))
        args += [f, tmp]
        moves.append((tmp, f))
        for d in deps:
            args += ['-m', d]
    out = subprocess.run(['java', '-cp', cls + os.pathsep + cp, 'Jetify'] + args, check=True,
                         stdout=subprocess.PIPE, universal_newlines=True).stdout
    have = {'%s:%s' % (g, a) for g, a, v, t in artifacts}
    for line in out.splitlines():
        m = re.match(r'map (\S+) -> (\S+)', line)
        if m and ':'.join(m.group(2).split(':')[:2]) not in have:
            log('WARNING: %s was replaced by nothing: add %s to android-deps/pom.xml' % (m.group(1), m.group(2)))
    for tmp, f in moves:
        os.replace(tmp, f)
    log('jetified: ' + ', '.join('%s:%s:%s' % x[:3] for x, _ in todo))


def fetch(artifacts):
    rdir = os.path.join(OUT, 'resolve')
    os.makedirs(rdir, exist_ok=True)
    deps = ''.join(
        '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type>'
        '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n'
        % x for x in artifacts)
    open(os.path.join(rdir, 'pom.xml'), 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>local</groupId><artifactId>android-resolve</artifactId><version>1</version><packaging>pom</packaging>'
        '<dependencies>\n%s</dependencies></project>\n' % deps)
    adir = os.path.join(OUT, 'artifacts')
    shutil.rmtree(adir, ignore_errors=True)
    run(['mvn', '-B', '-q', '-f', os.path.join(rdir, 'pom.xml'), DEP_PLUGIN + ':copy-dependencies',
         '-DoutputDirectory=' + adir, '-Dmdep.prependGroupId=true'])
    return adir


def manifest_package(xml_bytes):
    m = re.search(rb'<manifest[^>]*?\spackage\s*=\s*"([^"]+)"', xml_bytes, re.S)
    return m.group(1).decode() if m else None


def parse_rtxt(path):
    """R.txt -> ordered list of (javatype, restype, name, value)"""
    out = []
    for line in open(path, encoding='utf-8'):
        line = line.strip()
        if not line:
            continue
        jt, rest = (line.split(' ', 1))
        rt, rest = rest.split(' ', 1)
        name, val = rest.split(' ', 1)
        out.append((jt, rt, name, val))
    return out


def write_lib_r(pkg, lib_syms, app_syms, gendir):
    by_type = {}
    missing = 0
    for jt, rt, name, _ in lib_syms:
        v = app_syms.get((rt, name))
        if v is None:
            missing += 1
            continue
        by_type.setdefault(rt, []).append((v[0], name, v[1]))
    lines = ['/* generated by android_prep.py from the app R.txt */', 'package %s;' % pkg, '',
             'public final class R {']
    for rt in sorted(by_type):
        lines.append('  public static final class %s {' % rt)
        for jt, name, val in by_type[rt]:
            if jt == 'int[]':
                lines.append('    public static int[] %s = %s;' % (name, val.replace('{', '{ ').replace('}', ' }')))
            else:
                lines.append('    public static int %s = %s;' % (name, val))
        lines.append('  }')
    lines.append('}')
    d = os.path.join(gendir, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(lines) + '\n')
    return missing


ATTR_RE = re.compile(r'<attr\s+name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)


MACROS = {}


def expand_macros(resdirs):
    if not MACROS:
        return
    def value(name, depth=0):
        v = MACROS[name]
        m = re.fullmatch(r'@macro/(\S+)', v)
        return value(m.group(1), depth + 1) if m and depth < 20 else v
    for resdir in resdirs:
        for dp, dn, fn in os.walk(resdir):
            for f in fn:
                if not f.endswith('.xml'):
                    continue
                p = os.path.join(dp, f)
                txt = open(p, encoding='utf-8').read()
                if '@macro/' not in txt:
                    continue
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: value(m.group(1)), txt)
                open(p, 'w', encoding='utf-8').write(new)


def framework_api():
    if ':' not in FRAMEWORK_RES:
        return int(os.environ.get('ANDROID_FRAMEWORK_API', '29'))
    v = FRAMEWORK_RES.split(':')[2].split('-')[0]
    return {'10': 29, '11': 30, '12': 31, '12.1': 32, '13': 33, '14': 34, '15': 35}[v]


def sanitize_res(resdir):
    """Rewrite AAR res (compiled for aapt2) into what aapt 1 accepts."""
    changed = 0
    # res-vNN folders for an API above the framework res we link against cannot resolve
    api = framework_api()
    for d in os.listdir(resdir):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > api:
            shutil.rmtree(os.path.join(resdir, d))
            changed += 1
    for dp, dn, fn in os.walk(resdir):
        if not os.path.basename(dp).startswith('values'):
            # aapt2 resolves forward @id/x references; aapt 1 needs @+id/x
            for f in fn:
                if f.endswith('.xml'):
                    p = os.path.join(dp, f)
                    txt = open(p, encoding='utf-8').read()
                    new = txt.replace('="@id/', '="@+id/')
                    if new != txt:
                        changed += 1
                        open(p, 'w', encoding='utf-8').write(new)
            continue
        for f in fn:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(dp, f)
            txt = open(p, encoding='utf-8').read()
            new = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', txt)
            # aapt2 <macro> (material >= 1.6): collect, drop; references are expanded by expand_macros()
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', new, re.S):
                MACROS[m.group(1)] = m.group(2).strip()
            new = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', new, flags=re.S)
            # aapt 1 rejects <dimen>30%</dimen> (material >= 1.6)
            new = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>',
                         r'<item name="\1" type="dimen" format="fraction">\2</item>', new)

            def dedupe(m):
                seen = set()

                def one(a):
                    if a.group(1) in seen:
                        return ''
                    seen.add(a.group(1))
                    return a.group(0)
                return ATTR_RE.sub(one, m.group(0))
            new = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, new, flags=re.S)
            # aapt 1: a format on an android: attr counts as a redefinition
            new = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]+")', r'\1\2', new)
            new = re.sub(r'(<attr\b[^>]*\bname="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            if new != txt:
                changed += 1
                open(p, 'w', encoding='utf-8').write(new)
    return changed


def stage_navigation(resdir):
    """aapt 1 rejects res/navigation*/: stage a copy of resdir with them moved to xml*/ and every
    @navigation/ reference rewritten to @xml/. Returns (resdir to use, names of the graphs)."""
    navdirs = [d for d in os.listdir(resdir) if re.fullmatch(r'navigation(-.*)?', d)]
    if not navdirs:
        return resdir, []
    staged = os.path.join(OUT, 'app-res')
    shutil.rmtree(staged, ignore_errors=True)
    shutil.copytree(resdir, staged)
    names = set()
    for d in navdirs:
        dst = os.path.join(staged, 'xml' + d[len('navigation'):])
        os.makedirs(dst, exist_ok=True)
        for f in os.listdir(os.path.join(staged, d)):
            if os.path.exists(os.path.join(dst, f)):
                raise SystemExit('res/%s/%s clashes with res/xml: rename one of them' % (d, f))
            os.replace(os.path.join(staged, d, f), os.path.join(dst, f))
            names.add(os.path.splitext(f)[0])
            # aapt2 resolves forward @id/x references (startDestination, destination); aapt 1 needs @+id/x
            p = os.path.join(dst, f)
            txt = open(p, encoding='utf-8').read()
            open(p, 'w', encoding='utf-8').write(txt.replace('="@id/', '="@+id/'))
        os.rmdir(os.path.join(staged, d))
    for dp, dn, fn in os.walk(staged):
        for f in fn:
            if f.endswith('.xml'):
                p = os.path.join(dp, f)
                txt = open(p, encoding='utf-8').read()
                if '@navigation/' in txt:
                    open(p, 'w', encoding='utf-8').write(txt.replace('@navigation/', '@xml/'))
    return staged, sorted(names)


def add_navigation_alias(names, pkgs):
    """R.navigation.X (same id as R.xml.X) in the app R.java(s) and R.txt"""
    rtxt = os.path.join(OUT, 'R.txt')
    ids = {n: v for jt, rt, n, v in parse_rtxt(rtxt) if rt == 'xml' and n in names}
    with open(rtxt, 'a') as f:
        for n in names:
            f.write('int navigation %s %s\n' % (n, ids[n]))
    cls = '  public static final class navigation {\n%s  }\n' % ''.join(
        '    public static final int %s=%s;\n' % (n, ids[n]) for n in names)
    for pkg in pkgs:
        p = os.path.join(OUT, 'gen', *pkg.split('.'), 'R.java')
        txt = open(p, encoding='utf-8').read().rstrip()
        assert txt.endswith('}')
        open(p, 'w', encoding='utf-8').write(txt[:-1] + cls + '}\n')


def main():
    os.makedirs(OUT, exist_ok=True)
    stamp = os.path.join(OUT, 'stamp')
    h = inputs_hash()
    if os.path.exists(stamp) and open(stamp).read() == h and '--force' not in sys.argv:
        log('up to date')
        return
    artifacts = resolve_graph()
    with open(os.path.join(OUT, 'resolved.txt'), 'w') as f:
        for x in artifacts:
            f.write('%s:%s:%s:%s\n' % (x[0], x[1], x[3], x[2]))
    adir = fetch(artifacts)
    jetify(adir, artifacts)

    # unpack AARs
    adir_aars = os.path.join(OUT, 'aars')
    shutil.rmtree(adir_aars, ignore_errors=True)
    libs = []  # (name, dir, package)
    jars = []  # jars to merge, in priority order
    for g, a, v, t in artifacts:
        f = os.path.join(adir, '%s.%s-%s.%s' % (g, a, v, t))
        if t == 'jar':
            if not SKIP_JARS.match(g + ':' + a):
                jars.append(f)
            continue
        d = os.path.join(adir_aars, '%s.%s' % (g, a))
        with zipfile.ZipFile(f) as z:
            z.extractall(d)
        pkg = manifest_package(open(os.path.join(d, 'AndroidManifest.xml'), 'rb').read())
        if os.path.isdir(os.path.join(d, 'res')):
            sanitize_res(os.path.join(d, 'res'))
        libs.append((g + ':' + a, d, pkg))
        if os.path.exists(os.path.join(d, 'classes.jar')):
            jars.append(os.path.join(d, 'classes.jar'))
        ldir = os.path.join(d, 'libs')
        if os.path.isdir(ldir):
            jars += [os.path.join(ldir, j) for j in sorted(os.listdir(ldir)) if j.endswith('.jar')]

    framework = FRAMEWORK_RES
    if ':' in framework:  # maven coordinates of an android-all jar
        g, a, v = framework.split(':')
        jar = os.path.join(M2, *g.split('.'), a, v, '%s-%s.jar' % (a, v))
        if not os.path.exists(jar):
            run(['mvn', '-B', '-q', DEP_PLUGIN + ':get', '-Dartifact=' + framework, '-Dtransitive=false'])
        framework = os.path.join(OUT, 'framework-res-%s.apk' % v)
        with zipfile.ZipFile(jar) as zin, zipfile.ZipFile(framework, 'w', zipfile.ZIP_STORED) as zout:
            for n in ('AndroidManifest.xml', 'resources.arsc'):
                zout.writestr(n, zin.read(n))

    expand_macros([os.path.join(d, 'res') for _, d, _ in libs])

    # aapt: R.java for the app package(s), R.txt, binary resource apk
    gen = os.path.join(OUT, 'gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(OUT, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', framework, '-J', gen, '--output-text-symbols', OUT, '-F', apk]
    if EXTRA_APP_PACKAGES:
        cmd += ['--extra-packages', ':'.join(EXTRA_APP_PACKAGES)]
    app_res, nav_graphs = stage_navigation(APP_RES)
    cmd += ['-S', app_res]
    for name, d, pkg in libs:
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            cmd += ['-S', os.path.join(d, 'res')]
    if os.path.isdir(APP_ASSETS):
        cmd += ['-A', APP_ASSETS]
    run(cmd)
    if nav_graphs:
        add_navigation_alias(nav_graphs, [APP_PACKAGE] + EXTRA_APP_PACKAGES)
    # app R.txt -> {(type,name): (javatype, value)}
    app_syms = {(rt, n): (jt, v) for jt, rt, n, v in parse_rtxt(os.path.join(OUT, 'R.txt'))}

    # library R classes
    libgen = os.path.join(OUT, 'lib-r-src')
    shutil.rmtree(libgen, ignore_errors=True)
    done = set([APP_PACKAGE] + EXTRA_APP_PACKAGES)
    srcs = []
    for name, d, pkg in libs:
        rtxt = os.path.join(d, 'R.txt')
        if not pkg or pkg in done or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        done.add(pkg)
        miss = write_lib_r(pkg, parse_rtxt(rtxt), app_syms, libgen)
        if miss:
            log('WARNING: %s: %d symbols of R.txt not produced by aapt' % (name, miss))
        srcs.append(os.path.join(libgen, *pkg.split('.'), 'R.java'))
    libcls = os.path.join(OUT, 'lib-r-classes')
    shutil.rmtree(libcls, ignore_errors=True)
    os.makedirs(libcls)
    if srcs:
        run(['javac', '-nowarn', '--release', '8', '-d', libcls] + srcs)

    # merge into one jar (first occurrence of an entry wins)
    merged = os.path.join(OUT, 'android-deps.jar')
    seen = set()
    with zipfile.ZipFile(merged + '.tmp', 'w', zipfile.ZIP_DEFLATED) as out:
        for dp, dn, fn in os.walk(libcls):
            for f in fn:
                p = os.path.join(dp, f)
                arc = os.path.relpath(p, libcls).replace(os.sep, '/')
                seen.add(arc)
                out.write(p, arc)
        for j in jars:
            with zipfile.ZipFile(j) as z:
                for info in z.infolist():
                    n = info.filename
                    if n in seen or n.endswith('/') or n.upper().startswith('META-INF/MANIFEST.MF') \
                            or re.match(r'META-INF/.*\.(SF|RSA|DSA|EC)$', n, re.I) or n == 'module-info.class' \
                            or n.startswith('META-INF/versions/'):
                        continue
                    seen.add(n)
                    out.writestr(info, z.read(n))
    os.replace(merged + '.tmp', merged)

    # Robolectric (binary resources mode) configuration
    tc = os.path.join(OUT, 'test-config', 'com', 'android', 'tools')
    os.makedirs(tc, exist_ok=True)
    with open(os.path.join(tc, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
    open(stamp, 'w').write(h)
    log('libraries: %d AARs, %d jars merged -> %s' % (len(libs), len(jars), merged))


if __name__ == '__main__':
    main()
