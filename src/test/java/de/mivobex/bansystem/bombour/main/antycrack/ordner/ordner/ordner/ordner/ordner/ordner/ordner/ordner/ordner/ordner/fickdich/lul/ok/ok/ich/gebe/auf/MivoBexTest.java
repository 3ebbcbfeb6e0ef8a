/*
 * Runs the plug-in end to end inside a Server that prints everything into one buffer. Before each
 * test, clean wipes the plugins folder, empties the static IpTimeBan.IpAdressen and enables a
 * fresh server. The run helper feeds console lines (commands, join, as) to that server and then
 * advances its scheduler. It returns only the text printed during that call, so each assertion
 * sees one step's output. The tests check chat lines, kick and refusal texts, and the YAML files
 * the plug-in writes under plugins/MivoBex.
 */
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
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starts the plug-in in the stand-in server as the start does, in Surefire's working folder.
 */
class MivoBexTest {

	/**
	 * The default Config.Prefix with its & colour codes turned into §, as messages show it.
	 */
	private static final String PREFIX = "§8[§5MivoBex§8] ";
	private static final String CONFIG = "plugins/MivoBex/config.yml";

	/**
	 * Shared by every Server that start creates, so output from a restart lands in the same
	 * buffer.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void clean() throws Exception {
		// Reverse path order puts each child before its parent, for example
		// plugins/MivoBex/config.yml before plugins/MivoBex. Every folder is therefore empty when
		// it is deleted, since File.delete cannot remove a folder that still has entries.
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// The field is static and outlives a single test, so without this the entries from an
		// earlier test would still affect logins here.
		IpTimeBan.IpAdressen.clear();
		start();
	}

	private void start() throws Exception {
		// The Server constructor registers itself with Bukkit, so Bukkit.getScheduler in run
		// reaches this server's new scheduler, and tasks from a previous start are dropped.
		server = new Server(new PrintStream(printed, true, StandardCharsets.UTF_8));
		server.enable();
	}

	/** Runs the lines, then the ticks, and gives back what was printed meanwhile. */
	private String run(int ticks, String... lines) {
		// Without the reset the returned text would also hold earlier steps' output; the enable
		// messages stay in the buffer only until the first run.
		printed.reset();
		for (String line : lines) {
			server.run(line);
		}
		// Ticks are counted per server, so run(20) just after start reaches the tasks the plug-in
		// scheduled 20 ticks out.
		for (int i = 0; i < ticks; i++) {
			Bukkit.getScheduler().tick();
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so "x[A]y[A]" split on "[A]" gives three
		// pieces and a count of 2; quoting keeps "[" from opening a regex class.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	private static String uuid(String name) {
		// The file name under which the plug-in stores the second copy of a ban record.
		return new OfflinePlayer(name).getUniqueId().toString();
	}

	private static YamlConfiguration file(String path) {
		// A missing file loads as empty, so its getString calls give null instead of throwing.
		return YamlConfiguration.loadConfiguration(new File(path));
	}

	@Test
	void enableWritesTheDefaultConfigAndLoadsCommandsAndListener() {
		// Nothing has called run yet, so the buffer still holds what onEnable printed.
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
		// Upper-case TRUE still triggers the rewrite: after the restart the prefix set here is
		// gone and the default one answers warn.
		config.set("Config.NeuErstellen", "TRUE");
		config.set("Config.Prefix", "&7[Alt] ");
		config.save(new File(CONFIG));
		start();
		assertEquals("false", file(CONFIG).getString("Config.NeuErstellen"));
		// The prefix is only taken from the file after 20 ticks, so warn is run afterwards to see
		// it.
		run(20);
		assertTrue(run(0, "warn").startsWith(PREFIX + "§cDu hast vergessen"));

		// Any other value, here nein, keeps the file, and the custom prefix appears with &
		// translated to §.
		config.set("Config.NeuErstellen", "nein");
		config.save(new File(CONFIG));
		start();
		assertEquals("&7[Alt] ", file(CONFIG).getString("Config.Prefix"));
		run(20);
		assertTrue(run(0, "warn").startsWith("§7[Alt] §cDu hast vergessen"));
	}

	@Test
	void warnKicksAnOnlinePlayerWithTheColouredWarnText() {
		// Trace: Steve's permission is stored lower-case and matched case-insensitively; Steve
		// kicks Bob (kick 1); Bob rejoins; the console's "warn bob" finds him regardless of case
		// (kick 2); the final "warn Bob" finds him offline, so that answer ends the output.
		String warned = run(0, "join Steve 127.0.0.5 mivobex.warn", "join Bob 127.0.0.6", "as Steve warn Bob",
				"join Bob 127.0.0.6", "warn bob", "warn Bob");
		String kick = "Bob kicked: §eVerwarnung: §cBitte verhalte dich nun anders!\n";
		assertEquals(2, warned.split(kick, -1).length - 1, warned);
		assertTrue(warned.contains("[Steve] " + PREFIX + "§aSpieler verwarnt!"), warned);
		assertTrue(warned.endsWith(PREFIX + "§cDer angegebene Spieler ist offline!\n"), warned);
	}

	@Test
	void banKicksWithTheBanLinesWritesBothRecordsAndBroadcasts() {
		// Steve holds MivoBex.TeamBrodcast and Alex does not: Steve must see the broadcast twice
		// and Alex once.
		String banned = run(0, "join Steve 127.0.0.5 MivoBex.ban MivoBex.TeamBrodcast", "join Alex 127.0.0.7",
				"join Bob 127.0.0.6", "as Steve ban bob Hacking");
		assertTrue(banned.contains("Bob kicked: §aE§bx§ca§dm§ep§1l§2e§3.§4o§5r§6g\n\n§cDu bist gebannt!\n\n"
				+ "§eDu wurdest gebannt wegen §5Hacking\n\n§aErstelle keinen Entbannungsantrag!\n"), banned);
		// The broadcast keeps the name as typed (bob), while the records must hold the online
		// player's own name Bob.
		String broadcast = PREFIX + "§aDer Spieler §5bob §awurde für §5Hacking §agebannt von Steve!";
		assertEquals(2, count(banned, "[Steve] " + broadcast), banned);
		assertEquals(1, count(banned, "[Alex] " + broadcast), banned);
		assertEquals(null, Bukkit.getPlayer("Bob"));
		// Each ban writes two records with the same content, one named by the player's name and
		// one by the UUID.
		for (String record : new String[] { "Bob", uuid("Bob") }) {
			YamlConfiguration ban = file("plugins/MivoBex/Bans/" + record + ".yml");
			assertEquals("Bob", ban.getString("Spieler.Name"));
			assertEquals(uuid("Bob"), ban.getString("Spieler.UUID"));
			assertEquals("127.0.0.6", ban.getString("Spieler.Adresse"));
			assertEquals("Hacking", ban.getString("Spieler.Grund"));
			assertEquals("PERMANENT", ban.getString("Spieler.Bandauer"));
		}
	}

	@Test
	void banRefusesSelfBansOfflineTargetsAndTooManyArguments() {
		// Three refusals: a self-ban in other letter case, an offline target, and a third
		// argument; none may create the Bans folder.
		String refused = run(0, "join Steve 127.0.0.5 MivoBex.ban", "as Steve ban STEVE Test", "as Steve ban Bob Test",
				"as Steve ban Steve zu viele");
		assertTrue(refused.contains("[Steve] " + PREFIX + "§cDu kannst dich nicht selber bannen!"), refused);
		assertTrue(refused.contains("[Steve] " + PREFIX + "§eNutze §5/offlineban §eum ihn trotzdem zu bannen!"), refused);
		assertTrue(refused.contains("[Steve] " + PREFIX + "§4Zu viele Argumente!"), refused);
		assertFalse(new File("plugins/MivoBex/Bans").exists());
	}

	@Test
	void offlineBanWritesBothRecordsAndTheNameIsRefusedAtLogin() {
		// Eve never joined, so the record has no address to store; check later shows it as "-".
		run(0, "offlineban Eve Spam");
		for (String record : new String[] { "Eve", uuid("Eve") }) {
			YamlConfiguration ban = file("plugins/MivoBex/Bans/" + record + ".yml");
			assertEquals("Eve", ban.getString("Spieler.Name"));
			assertEquals("Spam", ban.getString("Spieler.Grund"));
			assertEquals("PERMANENT", ban.getString("Spieler.Bandauer"));
		}
		String login = run(0, "join Eve 127.0.0.9");
		assertTrue(login.startsWith("Eve refused: §aE§bx§ca§dm§ep§1l§2e§3.§4o§5r§6g\n\n§cDu bist gebannt!"), login);
		assertTrue(login.contains("§5§5Spam"), login);
	}

	@Test
	void offlineBanAnswersTooManyArgumentsToThePlayerAndKeepsNamesInTheBansFolder() {
		// The leading slash is stripped by the server before lookup. "../Evil" must not let a
		// record land one folder above Bans.
		String answer = run(0, "join Steve 127.0.0.5 MivoBex.offlineban", "as Steve /offlineban a b c",
				"offlineban ../Evil Spam");
		assertTrue(answer.contains("[Steve] " + PREFIX + "§4Zu viele Argumente!"), answer);
		assertFalse(new File("plugins/MivoBex/Evil.yml").exists());
	}

	@Test
	void unbanDeletesBothRecordsAndLiftsTheAddress() {
		// Unbanning must also lift the address block, so Bob joins again from the same address;
		// both records are deleted, leaving Bans empty.
		String unbanned = run(0, "join Bob 127.0.0.6", "ban Bob Hacking", "unban Bob", "join Bob 127.0.0.6");
		assertTrue(unbanned.contains(PREFIX + "§aDie Ip-Adresse §5127.0.0.6 §awurde entbannt!\n" + PREFIX
				+ "§aSpieler wurde entbannt!"), unbanned);
		assertTrue(unbanned.endsWith("Bob joined\n"), unbanned);
		assertEquals(0, new File("plugins/MivoBex/Bans").list().length);

		String unknown = run(0, "unban Bob");
		assertTrue(unknown.startsWith(PREFIX + "§cUnter dem Namen §5Bob §cist nichts zu finden.\n" + PREFIX
				+ "§cBitte Fragen sie nach den Namen zum Ban-Zeitpunkt"), unknown);
	}

	@Test
	void checkReportsBanStateReasonAndAddressAfterTheTicks() {
		run(0, "join Bob 127.0.0.6", "ban Bob Hacking", "offlineban Eve Spam");
		// check answers only once its ticks have run: nothing about the ban is printed at once,
		// while 30 ticks later the ban state, reason and address appear.
		assertFalse(run(0, "check Bob").contains("Gebannt"));
		String bob = run(30);
		assertTrue(bob.contains(PREFIX + "§6Gebannt: §5true\n" + PREFIX + "§6Grund: §5Hacking\n" + PREFIX
				+ "§6Adresse: §5127.0.0.6"), bob);
		String eve = run(30, "check Eve");
		assertTrue(eve.contains(PREFIX + "§6Adresse: §5-"), eve);
		String nobody = run(30, "check Nobody");
		assertTrue(nobody.contains(PREFIX + "§6Gebannt: §5false"), nobody);
	}

	@Test
	void loginRefusesABannedAddressUnderAnotherNameAndLetsOthersIn() {
		// Mallory shares Bob's banned address and is refused with the reason §4UNBEKANNT, while
		// Carol on another address joins.
		String login = run(0, "join Bob 127.0.0.6", "ban Bob Hacking", "join Mallory 127.0.0.6", "join Carol 127.0.0.7");
		assertTrue(login.contains("Mallory refused: §aE§bx§ca§dm§ep§1l§2e§3.§4o§5r§6g"), login);
		assertTrue(login.contains("§eDu wurdest gebannt wegen §5§4UNBEKANNT"), login);
		assertTrue(login.endsWith("Carol joined\n"), login);
	}

	@Test
	void addressResetEmptiesIpTimeBanEvery36000Ticks() {
		// Trace: this call reaches tick 1, the next brings the count to 36000 with the address
		// still blocked, and tick 36001 prints the reset and lets Mallory in.
		run(1);
		run(35999, "join Bob 127.0.0.6", "ban Bob Hacking");
		assertTrue(run(0, "join Mallory 127.0.0.6").startsWith("Mallory refused"));
		assertTrue(run(1).contains(PREFIX + "§aAlle Ips wurden entsperrt."));
		// An exact match: the login prints nothing besides the join line.
		assertEquals("Mallory joined\n", run(0, "join Mallory 127.0.0.6"));
	}

	@Test
	void playersWithoutThePermissionGetNoAnswer() {
		run(30, "join Alex 127.0.0.7", "join Bob 127.0.0.6", "offlineban Eve Spam");
		// Command prints its usage line when an executor returns false, so empty output means each
		// command returned true without answering Alex; the 30 ticks also cover check's delayed
		// reply.
		String answers = run(30, "as Alex warn Bob", "as Alex ban Bob Test", "as Alex offlineban Eve Spam zu",
				"as Alex unban Eve", "as Alex check Eve");
		assertEquals("", answers);
		// Alex's unban must have left Eve's record in place.
		assertTrue(file("plugins/MivoBex/Bans/Eve.yml").getString("Spieler.Name") != null);
	}
}
