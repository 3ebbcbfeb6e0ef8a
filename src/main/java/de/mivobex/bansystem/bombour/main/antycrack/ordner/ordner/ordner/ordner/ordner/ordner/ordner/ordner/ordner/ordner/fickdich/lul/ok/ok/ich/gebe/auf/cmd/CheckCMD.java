/*
 * Answers the check command by reading the name-keyed ban record in plugins/MivoBex/Bans and
 * reporting the name, UUID, ban state, reason and address. The file is read at once in onCommand,
 * and its loaded contents are captured by scheduled tasks that send the lines later on the main
 * thread. On the player path, almost every line is delayed 5 ticks and "Gebannt: false" 20 ticks.
 * On the console path, the lines are spaced 5 ticks apart, from 5 up to 30. Players need
 * MivoBex.UnBan.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.main.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CheckCMD implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("check")){
			if(sender instanceof Player){
				// Players without MivoBex.UnBan get no reply, and two or more arguments also
				// produce no output.
				if(sender.hasPermission("MivoBex.UnBan")){
					Player p = (Player)sender;
					if(args.length == 0){
						p.sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/check <Spieler>");
					}
					if(args.length == 1){
						String name = args[0];
						p.sendMessage(Main.getInstance().getPrefix() + "§aDaten werden gesammelt!");
						// The anonymous Runnables capture p and name, which works only because
						// both are effectively final.
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
							@Override
							public void run() {
								p.sendMessage(Main.getInstance().getPrefix() + "§6-----§5Ban-Info-§e-----");
							}}, 5);
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
						@Override
						public void run() {
							p.sendMessage(Main.getInstance().getPrefix() + "§6Name: §5" + name);
						}}, 5);
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
							@Override
							public void run() {
								// The UUID is resolved when the task runs, not when the command is
								// typed, and it is shown whether or not a ban record exists.
								p.sendMessage(Main.getInstance().getPrefix() + "§6UUID: §5" + Bukkit.getOfflinePlayer(name).getUniqueId().toString());
							}}, 5);
						// The file is found by the name as typed, ignoring case as Bukkit does
						// for player names, so another spelling of case finds the record too.
						File nameFile = new File("plugins/MivoBex/Bans", "/" + name + ".yml");
						File[] same = new File("plugins/MivoBex/Bans").listFiles((dir, fileName) -> fileName.equalsIgnoreCase(name + ".yml"));
						if(!nameFile.exists() && same != null && same.length > 0) nameFile = same[0];
						// If the resolved path leaves the Bans folder, an empty configuration is
						// used instead, so the lookup falls through to "Gebannt: false".
						FileConfiguration nameConfig = isInBansFolder(nameFile) ? YamlConfiguration.loadConfiguration(nameFile) : new YamlConfiguration();
						// A player counts as banned only when the record has Spieler.Name.
						if(nameConfig.get("Spieler.Name") != null){
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
								@Override
								public void run() {
									p.sendMessage(Main.getInstance().getPrefix() + "§6Gebannt: §5true");
								}}, 5);
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
								@Override
								public void run() {
									p.sendMessage(Main.getInstance().getPrefix() + "§6Grund: §5" + nameConfig.getString("Spieler.Grund"));
								}}, 5);
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
								@Override
								public void run() {
									// Records without Spieler.Adresse show "-" instead of an
									// address.
									if(nameConfig.get("Spieler.Adresse") != null){
										p.sendMessage(Main.getInstance().getPrefix() + "§6Adresse: §5" + nameConfig.getString("Spieler.Adresse"));
									}else{
										p.sendMessage(Main.getInstance().getPrefix() + "§6Adresse: §5-");
									}
								}}, 5);
							// The early return gives the same result as the final return and only
							// skips the else branch.
							return true;
						}else{
							Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
								@Override
								public void run() {
									p.sendMessage(Main.getInstance().getPrefix() + "§6Gebannt: §5false");
								}}, 20L);
						}
					}
				}
			}else{
				if(args.length == 0){
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/check <Spieler>");
				}
				if(args.length == 1){
					String name = args[0];
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aDaten werden gesammelt!");
					// At the standard 20 ticks per second, these delays of 5, 10, 15, 20, 25 and
					// 30 ticks spread the console report over about 1.5 seconds.
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
						@Override
						public void run() {
							Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6-----§5Ban-Info-§e-----");
						}}, 5);
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
					@Override
					public void run() {
						Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6Name: §5" + name);
					}}, 10);
					Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
						@Override
						public void run() {
							Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6UUID: §5" + Bukkit.getOfflinePlayer(name).getUniqueId().toString());
						}}, 15);
					File nameFile = new File("plugins/MivoBex/Bans", "/" + name + ".yml");
					File[] same = new File("plugins/MivoBex/Bans").listFiles((dir, fileName) -> fileName.equalsIgnoreCase(name + ".yml"));
					if(!nameFile.exists() && same != null && same.length > 0) nameFile = same[0];
					FileConfiguration nameConfig = isInBansFolder(nameFile) ? YamlConfiguration.loadConfiguration(nameFile) : new YamlConfiguration();
					if(nameConfig.get("Spieler.Name") != null){
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
							@Override
							public void run() {
								Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6Gebannt: §5true");
							}}, 20L);
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
							@Override
							public void run() {
								Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6Grund: §5" + nameConfig.getString("Spieler.Grund"));
							}}, 25L);
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
							@Override
							public void run() {
								if(nameConfig.get("Spieler.Adresse") != null){
									Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6Adresse: §5" + nameConfig.getString("Spieler.Adresse"));
								}else{
									Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6Adresse: §5-");
								}
							}}, 30L);
						return true;
					}else{
						// This 20-tick delay puts "Gebannt: false" after the UUID line, which is
						// sent at 15 ticks.
						Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable(){
							@Override
							public void run() {
								Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§6Gebannt: §5false");
							}}, 20L);
					}
				}
			}
		}
		// Only two or more arguments, which get no answer here, make Bukkit send the usage text.
		return args.length < 2;
	}
	
	/**
	 * Returns true only when the file's canonical parent is exactly the canonical Bans folder. For
	 * example, the name "../config" gives plugins/MivoBex/Bans/../config.yml, whose canonical
	 * parent is plugins/MivoBex, so the result is false.
	 */
	private static boolean isInBansFolder(File file){
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(new File("plugins/MivoBex/Bans").getCanonicalFile());
		} catch (IOException e) {
			// If the path cannot be resolved, the result is false, and the player is reported as
			// not banned.
			return false;
		}
	}
}
