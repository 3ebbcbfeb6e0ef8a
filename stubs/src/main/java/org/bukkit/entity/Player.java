/*
 * Stand-in for the Bukkit API: an online player of the stand-in server.
 */
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {

	private final Server server;
	private final InetSocketAddress address;
	private final Set<String> permissions = new HashSet<>();

	public Player(Server server, String name, InetSocketAddress address, Collection<String> permissions) {
		super(name);
		this.server = server;
		this.address = address;
		permissions.forEach(permission -> this.permissions.add(permission.toLowerCase()));
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	@Override
	public boolean hasPermission(String permission) {
		// Only permissions given at join count here; Bukkit also grants plug-in defaults and
		// operator permissions.
		return permissions.contains(permission.toLowerCase());
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + getName() + "] " + message);
	}

	/**
	 * Shows the message and takes the player offline.
	 */
	public void kickPlayer(String message) {
		server.print(getName() + " kicked: " + message);
		server.quit(this);
	}
}
