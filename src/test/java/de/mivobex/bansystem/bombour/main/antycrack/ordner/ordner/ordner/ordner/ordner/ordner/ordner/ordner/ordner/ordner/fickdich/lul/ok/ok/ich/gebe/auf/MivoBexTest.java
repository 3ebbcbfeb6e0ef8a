package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.utils.IpTimeBan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the plug-in in the stand-in server as the start does, in Surefire's working folder.
 */
class MivoBexTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void clean() throws Exception {
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		IpTimeBan.IpAdressen.clear();
		start();
	}

	private void start() throws Exception {
		server = new Server(new PrintStream(printed, true, StandardCharsets.UTF_8));
		server.enable();
	}

	/** Runs the lines, then the ticks, and gives back what was printed meanwhile. */
	private String run(int ticks, String... lines) {
		printed.reset();
		for (String line : lines) {
			server.run(line);
		}
		for (int i = 0; i < ticks; i++) {
			Bukkit.getScheduler().tick();
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	private static YamlConfiguration file(String path) {
		return YamlConfiguration.loadConfiguration(new File(path));
	}

	@Test
	void enableWritesTheDefaultConfigAndLoadsCommandsAndListener() {
		String loaded = printed.toString(StandardCharsets.UTF_8);
		assertTrue(loaded.contains("§aladen der Befehle erfolgreich!"), loaded);
		assertTrue(loaded.contains("§aListener geladen!"), loaded);
		YamlConfiguration config = file("plugins/MivoBex/config.yml");
		assertEquals("false", config.getString("Config.NeuErstellen"));
		assertEquals("&8[&5MivoBex&8] ", config.getString("Config.Prefix"));
		assertEquals("&eVerwarnung: &cBitte verhalte dich nun anders!", config.getString("Config.Warn"));
	}
}
