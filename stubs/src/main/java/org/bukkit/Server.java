/*
 * Stand-in for the Minecraft server. It loads the plug-in named in plugin.yml, ticks 20 times a
 * second on one game thread and runs each line typed on standard input on that thread:
 *   <command> [args]                      the command, run as the console
 *   join <name> <address> [permission...] a player logs in through the plug-in's listeners
 *   as <name> <command> [args]            the command, run as that online player
 *   stop                                  (or the end of the input) disables the plug-in and ends
 * Every message, broadcast and kick is printed on standard output.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final PrintStream out;
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console;
	private JavaPlugin plugin;

	public Server(PrintStream out) {
		this.out = out;
		this.console = new CommandSender() {
			public void sendMessage(String message) {
				out.println(message);
			}

			public boolean hasPermission(String permission) {
				return true;
			}
		};
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		server.enable();
		reader.start();
		long nextTick = System.currentTimeMillis() + 50;
		while (true) {
			String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (line == null) {
				server.getScheduler().tick();
				nextTick += 50;
			} else if (!server.run(line)) {
				break;
			}
		}
		server.plugin.onDisable();
	}

	/**
	 * Creates the plug-in from plugin.yml and enables it.
	 */
	public void enable() throws ReflectiveOperationException {
		plugin = JavaPlugin.load();
		plugin.onEnable();
	}

	/**
	 * Runs one console line; false for "stop".
	 */
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].equals("stop")) {
				return false;
			} else if (words[0].equals("join")) {
				join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
			} else if (words[0].equals("as")) {
				Player player = getPlayer(words[1]);
				if (player == null) {
					out.println(words[1] + " is not online");
				} else {
					dispatch(player, Arrays.copyOfRange(words, 2, words.length));
				}
			} else if (!words[0].isEmpty()) {
				dispatch(console, words);
			}
		} catch (Exception e) {
			out.println("Error in \"" + line + "\": " + e);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		Command command = plugin.getCommand(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private void join(String name, String host, String[] permissions) throws Exception {
		// An address built from its own bytes keeps the text as its host name: no DNS lookup.
		InetAddress address = InetAddress.getByAddress(host, InetAddress.getByName(host).getAddress());
		Player player = new Player(this, name, new InetSocketAddress(address, 0), Arrays.asList(permissions));
		PlayerLoginEvent event = new PlayerLoginEvent(player, address);
		pluginManager.callEvent(event);
		if (event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
			online.put(name.toLowerCase(), player);
			out.println(name + " joined");
		} else {
			out.println(name + " refused: " + event.getKickMessage());
		}
	}

	public void print(String line) {
		out.println(line);
	}

	public void quit(Player player) {
		online.remove(player.getName().toLowerCase());
	}

	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Sends the message to every online player and the console.
	 */
	public void broadcastMessage(String message) {
		getOnlinePlayers().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}
}
