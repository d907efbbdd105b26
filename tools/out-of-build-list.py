"""Brings every file of src/main/java that compiles into the build, and lists the rest in README.md.

Run from the project root: python3 tools/out-of-build-list.py [max-iterations] [--reset]
--reset first drops the README entries written by this tool (reasons ending in "not in the build."
or starting with "does not compile yet:"), so every such file is tried again; entries with
hand-written reasons stay. Then it compiles (one Maven build at a time on the machine, through
flock /tmp/mvn.lock, offline), puts each file with a compile error on the list, and repeats until the build
compiles. The full Maven output of iteration N is in /tmp/fp-<tree name>-N.log.
"""
import os, re, subprocess, sys, collections
ROOT=os.getcwd()
TAG=os.path.basename(ROOT)
HEAD='## Files out of the build'
def auto(reason): return reason.endswith('not in the build.') or reason.startswith('does not compile yet:')
def read_list():
    s=open('README.md').read()
    a,b=s.split(HEAD+'\n',1)
    intro,rest=b.split('\n- ',1) if '\n- ' in b else (b,'')
    entries=collections.OrderedDict()
    for line in ('- '+rest).splitlines():
        m=re.match(r'- `([^`]+)` (.*)',line)
        if m: entries[m.group(1)]=m.group(2)
    return a,intro,entries
def write_list(a,intro,entries):
    body=''.join(f'- `{k}` {v}\n' for k,v in sorted(entries.items()) if os.path.exists('src/main/java/'+k))
    open('README.md','w').write(a+HEAD+'\n'+intro+'\n'+body)
a,intro,entries=read_list()
if '--reset' in sys.argv:
    entries=collections.OrderedDict((k,v) for k,v in entries.items() if not auto(v))
    write_list(a,intro,entries)
n=int(sys.argv[1]) if len(sys.argv)>1 and sys.argv[1].isdigit() else 20
for it in range(n):
    r=subprocess.run(['flock','/tmp/mvn.lock','mvn','-B','-o','compile'],capture_output=True,text=True)
    log=r.stdout
    open('/tmp/fp-%s-%d.log'%(TAG,it),'w').write(log)
    if r.returncode==0:
        print('compiled'); break
    errs=collections.defaultdict(list)
    lines=log.splitlines()
    pre=re.escape(ROOT)+'/target/sources/'
    for i,l in enumerate(lines):
        m=re.match(r'\[ERROR\] file://'+pre+r'(\S+?):\d+:\d+ (.*)',l)
        if m: errs[m.group(1)].append(m.group(2)); continue
        m=re.match(r'\[ERROR\] '+pre+r'(\S+?):\[\d+,\d+\] (.*)',l)
        if m:
            msg=m.group(2)
            if msg.startswith('cannot find symbol') and i+1<len(lines):
                sm=re.search(r'symbol:\s+\w+ (\S+)',lines[i+1])
                if sm: msg="Unresolved reference '%s'."%sm.group(1)
            if msg.startswith('package ') and msg.endswith('does not exist'):
                msg="Unresolved reference '%s'."%msg.split()[1]
            errs[m.group(1)].append(msg)
    if not errs:
        print('no file errors; see /tmp/fp-%s-%d.log'%(TAG,it)); sys.exit(1)
    for f,msgs in errs.items():
        names=[]
        for msg in msgs:
            mm=re.match(r"Unresolved reference '([^']+)'",msg)
            if mm and mm.group(1) not in names: names.append(mm.group(1))
        if names:
            reason='needs '+', '.join('`%s`'%n for n in names[:5])+(' and more' if len(names)>5 else '')+', not in the build.'
        else:
            reason='does not compile yet: '+msgs[0].replace('`',"'")[:150]
        entries[f]=reason
    write_list(a,intro,entries)
    print('iteration',it,'excluded',len(errs),'total out',len(entries))
