// Android's build steps for Maven, run by gmavenplus at generate-sources (see pom.xml).
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import groovy.ant.AntBuilder
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def ant = new AntBuilder()
ant.project.buildListeners[0].messageOutputLevel = 0

project.addCompileSourceRoot(new File(base, 'stubs/app').path)
project.addTestCompileSourceRoot(new File(base, 'stubs/backend/src').path)

def classesJar = new DefaultArtifactHandler('jar')
classesJar.addedToClasspath = true
def packages = []
def resDirs = []
def jetifier = null
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'classes.jar').exists()) {
        def aar = a.file
        // the old support library's AARs are rewritten to androidx
        if (!a.groupId.startsWith('androidx') && !a.groupId.startsWith('com.google')) {
            def companion = Processor.getField('Companion').get(null)
            jetifier = jetifier ?: companion.'createProcessor$default'(companion,
                    ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, null, null, 48, null)
            aar = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}.aar")
            jetifier.transform([new FileMapping(a.file, aar)] as Set, true)
        }
        ant.unzip(src: aar, dest: dir)
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = classesJar
    packages << new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) resDirs << res
}

def newest = ([manifest] + new File(base, 'src/main/res').listFiles().collectMany { it.listFiles() as List })*.lastModified().max()
if (!apk.exists() || apk.lastModified() < newest) {
    rDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--extra-packages', packages.unique().join(':'),
               '-M', manifest.path, '-I', frameworkRes, '-J', rDir.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path, '-A', new File(base, 'src/main/assets').path]
    resDirs.each { cmd += ['-S', it.path] }
    def p = cmd.execute()
    p.consumeProcessOutput(System.out, System.err)
    if (p.waitFor() != 0) throw new IllegalStateException('aapt failed')
}
project.addCompileSourceRoot(rDir.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\nandroid_custom_package=ba.studomat.application\n"
