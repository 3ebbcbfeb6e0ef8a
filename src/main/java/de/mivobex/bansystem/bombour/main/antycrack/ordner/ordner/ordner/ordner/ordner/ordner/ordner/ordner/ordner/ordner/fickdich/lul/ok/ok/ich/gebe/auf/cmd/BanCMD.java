/*
 * Handles the ban command: it checks the sender and arguments and, when the target is online,
 * calls ban. ban writes two YAML ban records, one named by UUID and one by player name, kicks the
 * player with a message built from config lines and may add their host to IpTimeBan.IpAdressen.
 * Settings come from config, which is loaded once when the executor is created, so later edits to
 * config.yml are not seen by this instance. Players need MivoBex.ban, while the console is always
 * let through.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.main.Main;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.utils.IpTimeBan;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class BanCMD implements CommandExecutor{
	/**
	 * Both paths are relative to the server's working directory. The file is parsed here, at
	 * construction, and never reloaded.
	 */
	File configFile = new File("plugins/MivoBex", "/config.yml");
	FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// onCommand returns true, as every use gets its own answer, so Bukkit adds no usage text
		// from plugin.yml.
		if(cmd.getName().equalsIgnoreCase("ban")){
			if(sender instanceof Player){
				// A player without MivoBex.ban gets no reply at all.
				if(sender.hasPermission("MivoBex.ban")){
					Player p = (Player)sender;
					// Zero and one argument print the same help. Only args[1] is used as the
					// reason, so a reason of several words gives more than two arguments and is
					// refused.
					if(args.length == 0){
						p.sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
						p.sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
					}
					if(args.length == 1){
						p.sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
						p.sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
					}
					if(args.length == 2){
						String name = args[0];
						String Grund = args[1];
						// Only online players can be banned here. The target is looked up by name
						// and looked up again inside ban.
						if(Bukkit.getPlayer(name) != null){
							// The self-ban check compares the typed name with the sender's name,
							// ignoring case.
							if(name.equalsIgnoreCase(p.getName())){
								p.sendMessage(Main.getInstance().getPrefix() + "§cDu kannst dich nicht selber bannen!");
								return true;
							}
							ban(Bukkit.getPlayer(name), Grund);
							p.sendMessage(Main.getInstance().getPrefix() + "§aZiel erfolgreich gebannt!");
							// The flag counts as on only when its text is "true" in any case, for
							// example "TRUE". If both broadcasts are on, team members see the
							// message twice.
							if(config.getString("Config.TeamBrodcast").equalsIgnoreCase("true")){
								for(Player all:Bukkit.getOnlinePlayers()){
									if(all.hasPermission("MivoBex.TeamBrodcast")){
										all.sendMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von " + p.getName() + "!");
									}
								}
							}
							if(config.getString("Config.BanBrodcast").equalsIgnoreCase("true")){
								Bukkit.getServer().broadcastMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von " + p.getName() + "!");
							}
						}else{
							p.sendMessage(Main.getInstance().getPrefix() + "§cDer gewünschte Spieler ist offline!");
							p.sendMessage(Main.getInstance().getPrefix() + "§eNutze §5/offlineban §eum ihn trotzdem zu bannen!");
						}
					}
					if(args.length > 2){
						p.sendMessage(Main.getInstance().getPrefix() + "§4Zu viele Argumente!");
					}
				}
			}else{
				// The console branch mirrors the player branch but has no self-ban check, since
				// the console has no name to compare.
				if(args.length == 0){
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
				}
				if(args.length == 1){
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
				}
				if(args.length == 2){
					String name = args[0];
					String Grund = args[1];
					if(Bukkit.getPlayer(name) != null){
						ban(Bukkit.getPlayer(name), Grund);
						Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aZiel wurde erfolgreich gebannt!");
						if(config.getString("Config.TeamBrodcast").equalsIgnoreCase("true")){
							for(Player all:Bukkit.getOnlinePlayers()){
								if(all.hasPermission("MivoBex.TeamBrodcast")){
									all.sendMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von der Console!");
								}
							}
						}
						if(config.getString("Config.BanBrodcast").equalsIgnoreCase("true")){
							Bukkit.getServer().broadcastMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von der Console!");
						}
					}else{
						Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cDer gewünschte Spieler ist offline!");
						Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eNutze §5/offlineban §eum ihn trotzdem zu bannen!");
					}
				}
				if(args.length > 2){
					Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§4Zu viele Argumente!");
				}
			}
		}
		return true;
	}
	
	
	
	/**
	 * Persists a permanent ban for an online player, kicks them and may block their host. The
	 * order matters: the records are filled in, the player is kicked, and only then are the files
	 * saved.
	 */
	private void ban(Player p, String Grund){
		// Loading the existing file first means keys already in it are kept and only the Spieler.*
		// entries are overwritten.
		File uuidFile = new File("plugins/MivoBex/Bans", "/" + p.getUniqueId().toString() + ".yml");
		FileConfiguration uuidConfig = YamlConfiguration.loadConfiguration(uuidFile);
		uuidConfig.set("Spieler.Name", p.getName());
		uuidConfig.set("Spieler.UUID", p.getUniqueId().toString());
		// InetSocketAddress.getHostName may do a reverse DNS lookup, so the stored value can be a
		// hostname rather than a numeric address.
		uuidConfig.set("Spieler.Adresse", p.getAddress().getHostName());
		uuidConfig.set("Spieler.Grund", Grund);
		uuidConfig.set("Spieler.Bandauer", "PERMANENT");
		// Each of the four configured lines has %Grund% replaced with the reason, and then & is
		// turned into the § colour marker. For example, "&cGrund: %Grund%" with the reason Hacking
		// becomes "§cGrund: Hacking".
		String line0 = config.getString("Config.BanLine0").replace("%Grund%", Grund);
		String line1 = config.getString("Config.BanLine1").replace("%Grund%", Grund);
		String line2 = config.getString("Config.BanLine2").replace("%Grund%", Grund);
		String line3 = config.getString("Config.BanLine3").replace("%Grund%", Grund);
		// The four lines are joined with two newlines each, so the kick screen shows a blank line
		// between them.
		p.kickPlayer(line0.replaceAll("&", "§")+ "\n" +"\n"+ line1.replaceAll("&", "§")+ "\n" + "\n" +line2.replaceAll("&", "§")+ "\n" + "\n" +line3.replaceAll("&", "§"));
		try {
			uuidConfig.save(uuidFile);
		} catch (Exception e) {
			// A failed save only prints "Error!" and carries on, so the player is still kicked and
			// the name-keyed file is still written.
			System.out.println("Error!");
		}
		// This second record is named after the player, which lets the check command find a ban by
		// name without knowing the UUID.
		File nameFile = new File("plugins/MivoBex/Bans", "/" + p.getName() + ".yml");
		FileConfiguration nameConfig = YamlConfiguration.loadConfiguration(nameFile);
		nameConfig.set("Spieler.Name", p.getName());
		nameConfig.set("Spieler.UUID", p.getUniqueId().toString());
		nameConfig.set("Spieler.Adresse", p.getAddress().getHostName());
		nameConfig.set("Spieler.Grund", Grund);
		nameConfig.set("Spieler.Bandauer", "PERMANENT");
		try {
			nameConfig.save(nameFile);
		} catch (Exception e) {
			System.out.println("Error!");
		}
		// The host string is added to the static IpTimeBan.IpAdressen collection, and the console
		// is told it stays blocked until the ban reset.
		if(config.getString("Config.IpTimeBan").equalsIgnoreCase("true")){
			IpTimeBan.IpAdressen.add(p.getAddress().getHostName());
			Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aDie Ip-Adresse: §5" + p.getAddress().getHostName() + " §awurde bis zum banreset gesperrt!");
		}
	}
}
