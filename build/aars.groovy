// Unpacks every resolved AAR into target/aar/<groupId>/<artifactId>/, swaps the artifact for its
// classes.jar so it reaches the class paths, then runs aapt over the app's and the AARs' res/ to
// make R and the resources file Robolectric reads.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def build = new File(project.build.directory)
def aarRoot = new File(build, 'aar')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

def resDirs = []     // [package, res dir] in resolution order (dependents before their dependencies)
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}")
  dir.deleteDir(); dir.mkdirs()
  new ZipFile(a.file).withCloseable { z ->
    z.entries().each { e ->
      def f = new File(dir, e.name)
      if (!f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) throw new IllegalStateException("bad entry ${e.name} in ${a.file}")
      if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { o -> o << z.getInputStream(e) } }
    }
  }
  def classesJar = new File(dir, 'classes.jar')
  if (!classesJar.isFile()) throw new IllegalStateException("no classes.jar in ${a.file}")
  def libJars = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: []
  if (libJars) throw new IllegalStateException("${a} has libs/*.jar, not handled: ${libJars}")
  a.file = classesJar
  a.artifactHandler = jarHandler
  def res = new File(dir, 'res')
  boolean hasRes = res.isDirectory() && res.listFiles().any { d -> d.isDirectory() && d.list().length > 0 }
  def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
  log.info("AAR ${a.groupId}:${a.artifactId}:${a.version} (${a.scope}) package=${pkg}${hasRes ? ' +res' : ''}")
  if (hasRes) resDirs << [pkg, res.path]
}

def rDir = new File(build, 'generated-sources/r'); rDir.deleteDir(); rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "${project.basedir}/src/main/AndroidManifest.xml",
           '-I', project.properties['android.framework.res'],
           '-J', rDir.path, '-F', new File(build, 'resources.ap_').path,
           '-S', "${project.basedir}/src/main/res"]
resDirs.each { cmd += ['-S', it[1]] }
def extra = ([project.properties['android.extra.packages']] + resDirs.collect { it[0] }).unique()
cmd += ['--extra-packages', extra.join(':')]
log.info('Running ' + cmd.join(' '))
def proc = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
proc.inputStream.eachLine { log.info('aapt: ' + it) }
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed, exit ' + proc.exitValue())
project.addCompileSourceRoot(rDir.path)
