package updater;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the update installer that the client ships as /resources/updater/updater.jar and
 * runs as "java -jar update.jar" at the start after an update was downloaded and confirmed. It
 * copies the downloaded <java.io.tmpdir>/AppletScada/Update/update.jar over AppletScada.jar in the
 * working directory, marks the update as installed in AppletScada.xml (updateAvailable and
 * installUpdate back to F), and starts the client again with "java -jar AppletScada.jar".
 */
public class Updater {

	public static void main(String[] args) throws Exception {
		// The client exits right after starting this program.
		Thread.sleep(1000);
		File dir = new File(System.getProperty("java.io.tmpdir"), "AppletScada");
		File update = new File(new File(dir, "Update"), "update.jar");
		File client = new File("AppletScada.jar");
		if (update.exists())
			Files.copy(update.toPath(), client.toPath(), StandardCopyOption.REPLACE_EXISTING);
		File cfg = new File(dir, "AppletScada.xml");
		if (cfg.exists()) {
			String xml = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
			xml = xml.replaceAll("<(updateAvailable|installUpdate)>T<", "<$1>F<");
			Files.write(cfg.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		}
		if (client.exists()) {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			new ProcessBuilder(java, "-jar", client.getName()).inheritIO().start();
		}
	}
}
