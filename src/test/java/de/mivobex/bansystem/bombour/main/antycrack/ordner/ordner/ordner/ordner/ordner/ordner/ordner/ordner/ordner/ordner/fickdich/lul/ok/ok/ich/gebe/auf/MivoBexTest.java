package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

	private static final String PREFIX = "§8[§5MivoBex§8] ";
	private static final String CONFIG = "plugins/MivoBex/config.yml";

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
		YamlConfiguration config = file(CONFIG);
		assertEquals("false", config.getString("Config.NeuErstellen"));
		assertEquals("&8[&5MivoBex&8] ", config.getString("Config.Prefix"));
		assertEquals("&eVerwarnung: &cBitte verhalte dich nun anders!", config.getString("Config.Warn"));
		// On a first start the prefix just written is applied after 20 ticks.
		String prefix = run(20);
		assertTrue(prefix.contains(PREFIX + "§aPrefix ueberschrieben!"), prefix);
		assertFalse(prefix.contains("Fehler"), prefix);
	}

	@Test
	void neuErstellenTrueRewritesTheDefaultsAndOtherValuesKeepTheFile() throws Exception {
		YamlConfiguration config = file(CONFIG);
		config.set("Config.NeuErstellen", "TRUE");
		config.set("Config.Prefix", "&7[Alt] ");
		config.save(new File(CONFIG));
		start();
		assertEquals("false", file(CONFIG).getString("Config.NeuErstellen"));
		run(20);
		assertTrue(run(0, "warn").startsWith(PREFIX + "§cDu hast vergessen"));

		config.set("Config.NeuErstellen", "nein");
		config.save(new File(CONFIG));
		start();
		assertEquals("&7[Alt] ", file(CONFIG).getString("Config.Prefix"));
		run(20);
		assertTrue(run(0, "warn").startsWith("§7[Alt] §cDu hast vergessen"));
	}

	@Test
	void warnKicksAnOnlinePlayerWithTheColouredWarnText() {
		String warned = run(0, "join Steve 127.0.0.5 mivobex.warn", "join Bob 127.0.0.6", "as Steve warn Bob",
				"join Bob 127.0.0.6", "warn bob", "warn Bob");
		String kick = "Bob kicked: §eVerwarnung: §cBitte verhalte dich nun anders!\n";
		assertEquals(2, warned.split(kick, -1).length - 1, warned);
		assertTrue(warned.contains("[Steve] " + PREFIX + "§aSpieler verwarnt!"), warned);
		assertTrue(warned.endsWith(PREFIX + "§cDer angegebene Spieler ist offline!\n/warn <Spieler>\n"), warned);
	}

	@Test
	void offlineBanAnswersTooManyArgumentsToThePlayer() {
		String answer = run(0, "join Steve 127.0.0.5 MivoBex.offlineban", "as Steve /offlineban a b c");
		assertTrue(answer.contains("[Steve] " + PREFIX + "§4Zu viele Argumente!"), answer);
	}
}
