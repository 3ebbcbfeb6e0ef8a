/*
 * Decides at each login whether a player may join, using two kinds of ban: the in-memory host list
 * in IpTimeBan and a per-player YAML file under plugins/MivoBex/Bans named by UUID. Both kinds
 * produce the same kick text, built from BanLine0 to BanLine3 in config.yml with %Grund% replaced
 * by the stored reason. Both files are reloaded on every login, so edits take effect without a
 * restart.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.listener;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.utils.IpTimeBan;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginEventListener implements Listener {

	
	@EventHandler
	public void onlogin(PlayerLoginEvent e) {
		
		Player p = e.getPlayer();
		
        // The file is named after the UUID, for example "<uuid>.yml". If no such file exists, the
        // loaded configuration is empty, so Spieler.Name is null and the player is allowed.
        File uuidFile = new File("plugins/MivoBex/Bans", "/" + p.getUniqueId().toString() + ".yml");
		FileConfiguration uuidConfig = YamlConfiguration.loadConfiguration(uuidFile);
		File configFile = new File("plugins/MivoBex", "/config.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		// The IP list is checked first, so a match kicks the player even without a ban file; the
		// reason then stays UNBEKANNT. Entries are compared against getHostName(), so they must be
		// stored in that same form.
		if(IpTimeBan.IpAdressen.contains(e.getAddress().getHostName())) {
			// The fallback reason is shown in §4, while a stored reason gets the §5 color prefix.
			String Grund = "§4UNBEKANNT";
			if(uuidConfig.getString("Spieler.Grund")!= null) {
				Grund = "§5" + uuidConfig.getString("Spieler.Grund");
			}
			String banLine0 = config.getString("Config.BanLine0").replace("%Grund%", Grund);
			String banLine1 = config.getString("Config.BanLine1").replace("%Grund%", Grund);
			String banLine2 = config.getString("Config.BanLine2").replace("%Grund%", Grund);
			String banLine3 = config.getString("Config.BanLine3").replace("%Grund%", Grund);
			
			// replaceAll turns & color codes into section-sign codes, so "&cDu bist gebannt!"
			// becomes "§cDu bist gebannt!". The four lines are joined with an empty line between
			// each.
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, banLine0.replaceAll("&", "§") + "\n" + "\n" + banLine1.replaceAll("&", "§") + "\n" + "\n" + banLine2.replaceAll("&", "§") + "\n" + "\n" + banLine3.replaceAll("&", "§"));
		} else {
		// Only the presence of Spieler.Name marks a UUID ban; Spieler.Grund is optional.
		if(uuidConfig.getString("Spieler.Name") != null) {
			String Grund = "§4UNBEKANNT";
			if(uuidConfig.getString("Spieler.Grund")!= null) {
				Grund = "§5" + uuidConfig.getString("Spieler.Grund");
			}
			String banLine0 = config.getString("Config.BanLine0").replace("%Grund%", Grund);
			String banLine1 = config.getString("Config.BanLine1").replace("%Grund%", Grund);
			String banLine2 = config.getString("Config.BanLine2").replace("%Grund%", Grund);
			String banLine3 = config.getString("Config.BanLine3").replace("%Grund%", Grund);
			
			e.disallow(PlayerLoginEvent.Result.KICK_OTHER, banLine0.replaceAll("&", "§") + "\n" + "\n" + banLine1.replaceAll("&", "§") + "\n" + "\n" + banLine2.replaceAll("&", "§") + "\n" + "\n" + banLine3.replaceAll("&", "§"));
		} else {
			e.allow();
			}
		}
	}
}
