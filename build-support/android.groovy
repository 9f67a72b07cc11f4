// Android build step for plain Maven (run by gmavenplus at generate-sources):
// unpacks every resolved AAR, puts its classes.jar (and libs/*.jar) on the class path,
// runs Debian's aapt to make R and the resource APK, adds stubs/ as a source root and
// writes the config that Robolectric reads.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aars = new File(target, 'aars')
def frameworkRes = System.getProperty('android.framework.res', '/usr/share/android-framework-res/framework-res.apk')

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}

// aapt 1 rejects a few forms that newer AAPT2-built AARs use.
def fixResources = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
            fixed = fixed.replaceAll(/<attr format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
            fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        } else {
            fixed = fixed.replaceAll(/"@id\//, '"@+id/')
        }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

def resDirs = []
def assetDirs = []
def packages = []
def extra = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir()
        unzip(a.file, dir)
        def res = new File(dir, 'res')
        if (res.directory) fixResources(res)
        if (!new File(dir, 'classes.jar').exists()) {
            // an AAR without classes: an empty jar keeps the class path valid
            new java.util.jar.JarOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
        }
        new File(dir, '.done').text = ''
    }
    def manifest = new File(dir, 'AndroidManifest.xml').getText('UTF-8')
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) {
        resDirs << res
        packages << (manifest =~ /package="([^"]+)"/)[0][1]
    }
    def assets = new File(dir, 'assets')
    if (assets.directory) assetDirs << assets
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jar ->
        def lib = new DefaultArtifact(a.groupId, a.artifactId + '-' + jar.name - '.jar', a.version,
                a.scope, 'jar', null, jarHandler)
        lib.file = jar
        extra << lib
    }
}
if (extra) {
    def all = new LinkedHashSet(project.artifacts)
    all.addAll(extra)
    project.artifacts = all
}

// Merged assets: the app's own, then the libraries'.
def mergedAssets = new File(target, 'merged-assets')
mergedAssets.deleteDir()
mergedAssets.mkdirs()
([new File(base, 'src/main/assets')] + assetDirs).findAll { it.directory }.each { src ->
    src.eachFileRecurse { f ->
        if (f.file) {
            def out = new File(mergedAssets, src.toPath().relativize(f.toPath()).toString())
            out.parentFile.mkdirs()
            if (!out.exists()) out.bytes = f.bytes
        }
    }
}

def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifestFile = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifestFile.path,
           '-I', frameworkRes,
           '-J', rDir.path,
           '-F', apk.path,
           '-A', mergedAssets.path,
           '--custom-package', 'com.selmevel.relaxingnaturesounds',
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) {
    throw new IllegalStateException('aapt failed:\n' + err)
}

project.addCompileSourceRoot(rDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

// Robolectric finds the resource APK and manifest through this file on the test class path.
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.absolutePath}\n" +
        "android_merged_manifest=${manifestFile.absolutePath}\n"
