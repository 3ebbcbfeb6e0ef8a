/*
 * Plugin entry point. On enable it first writes the default config.yml when needed, then schedules
 * the prefix load one second later. Next it registers five command executors and the login
 * listener, and it starts a repeating task that empties the IP ban list. Other classes reach the
 * prefix through getInstance().getPrefix(). Messages sent before the delayed task fires use the
 * built-in prefix.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.main;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd.BanCMD;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd.CheckCMD;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd.OfflineBanCMD;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd.UnbanCmd;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd.WarnCMD;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.listener.LoginEventListener;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.utils.IpTimeBan;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Assigned in onEnable; getInstance returns null before that.
	 */
	private static Main instance;
	/**
	 * Already uses § codes; the delayed task replaces it with the converted Config.Prefix.
	 */
	private String Prefix = "§8[§5MivoBex§8] ";
	
	/**
	 * The config is read here after confighandler has run, so this cfg holds the defaults it
	 * writes.
	 */
	public void onEnable() {
		
		// Set first so that the scheduled tasks and other classes can reach the plugin through
		// getInstance.
		instance = this;
		
		// Must run before config.yml is loaded below, so that a fresh install already has every
		// default key.
		confighandler();
		
		File file = new File("plugins/MivoBex", "/config.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		
		// Runs 20 ticks (one second) after enable; if Config.Prefix was removed from config.yml,
		// the null causes an exception and the built-in prefix stays.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			
			public void run() {
				
				try {
					Prefix = cfg.getString("Config.Prefix").replaceAll("&", "§");
					Bukkit.getConsoleSender().sendMessage(Prefix + "§aPrefix ueberschrieben!");
					
				} catch(Exception e) {
					Bukkit.getConsoleSender().sendMessage(Prefix + "§4Fehler beim laden der Prefixes!");
				}
				
			}
		}, 20);
		
		try {
			
			// getCommand returns null for a command not declared in plugin.yml. The resulting
			// exception is caught here, so the listener is still registered.
			loadcommands();
			Bukkit.getConsoleSender().sendMessage(Prefix + "§aladen der Befehle erfolgreich!");
			
		} catch(Exception e) {
			Bukkit.getConsoleSender().sendMessage(Prefix + "§4Fehler beim laden der Plugins!");
		}
		
        try {
			
        	loadListener();
        	Bukkit.getConsoleSender().sendMessage(Prefix + "§aListener geladen!");
			
		} catch(Exception e) {
			Bukkit.getConsoleSender().sendMessage(Prefix + "§4Fehler beim laden der Listener!");
		}
        
		Bukkit.getConsoleSender().sendMessage(Prefix + "§aAlles geladen!");
		Bukkit.getConsoleSender().sendMessage(Prefix + "§aPlugin by §bExampleDev");
	
		// Clears the temporary IP bans every 36000 ticks (30 minutes)
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			public void run() {
				
				// Runs for the first time at tick 0, before the one-second prefix task, so the
				// first message carries the built-in prefix.
				Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aAlle Ips wurden entsperrt.");
				
				IpTimeBan.IpAdressen.clear();
				
				// The note about repeating is printed only on the first run, because announced is
				// then set to 1 for good.
				if(announced == 0) {
					
				Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aDies wiederholt sich alle 30min!");
			}
				announced = 1;
			}
			
			},0 ,36000);
		
		}
		
	/**
	 * Set to 1 after the first run of the clearing task.
	 */
	public int announced = 0;
	
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(Prefix + "§cPlugin abgeschaltet!");
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	private void loadcommands() {
		
		this.getCommand("warn").setExecutor(new WarnCMD());
		this.getCommand("ban").setExecutor(new BanCMD());
		this.getCommand("offlineban").setExecutor(new OfflineBanCMD());
		this.getCommand("unban").setExecutor(new UnbanCmd());
		this.getCommand("check").setExecutor(new CheckCMD());
		
	}
	
	private void loadListener() {
		
		PluginManager pm = Bukkit.getPluginManager();
		
		pm.registerEvents(new LoginEventListener(), this);
	}
	
	public String getPrefix() {
		return Prefix;
	}
	
	/**
	 * Writes the defaults in two cases: Config.NeuErstellen is absent, which covers a new file, or
	 * it equals "true" ignoring case. Any other value leaves config.yml untouched. The defaults
	 * overwrite only their own keys in cfg, so other keys already loaded are saved back as well.
	 */
	private void confighandler() {

		File file = new File("plugins/MivoBex", "/config.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

		if (cfg.getString("Config.NeuErstellen") != null) {

			if (cfg.getString("Config.NeuErstellen").equalsIgnoreCase("true")) {

				// Deleting the file does not clear the cfg already loaded into memory, so its old
				// keys are written again by save.
				file.delete();

				// Reset to "false" so the regeneration happens only once, not on every start.
				cfg.set("Config.NeuErstellen", "false");
				cfg.set("Config.Prefix", "&8[&5MivoBex&8] ");
				cfg.set("Config.TeamBrodcast", "true");
				cfg.set("Config.BanBrodcast", "true");
				cfg.set("Config.IpTimeBan", "true");
				
				cfg.set("Config.BanLine0", "&aE&bx&ca&dm&ep&1l&2e&3.&4o&5r&6g");
				cfg.set("Config.BanLine1", "&cDu bist gebannt!");
				cfg.set("Config.BanLine2", "&eDu wurdest gebannt wegen &5%Grund%");
				cfg.set("Config.BanLine3", "&aErstelle keinen Entbannungsantrag!");
				cfg.set("Config.Warn", "&eVerwarnung: &cBitte verhalte dich nun anders!");
				
				
				// A failed save is ignored, and onEnable then reads whatever config.yml holds.
				try {
					cfg.save(file);

				} catch (Exception e) {
				}
			}

		} else {

			// The key is missing, so this is a new or incomplete file; the same defaults are added
			// without deleting anything.
			cfg.set("Config.NeuErstellen", "false");
			cfg.set("Config.Prefix", "&8[&5MivoBex&8] ");
			cfg.set("Config.TeamBrodcast", "true");
			cfg.set("Config.BanBrodcast", "true");
			cfg.set("Config.IpTimeBan", "true");
			cfg.set("Config.BanLine0", "&aE&bx&ca&dm&ep&1l&2e&3.&4o&5r&6g");
			cfg.set("Config.BanLine1", "&cDu bist gebannt!");
			cfg.set("Config.BanLine2", "&eDu wurdest gebannt wegen &5%Grund%");
			cfg.set("Config.BanLine3", "&aErstelle keinen Entbannungsantrag!");
			cfg.set("Config.Warn", "&eVerwarnung: &cBitte verhalte dich nun anders!");

			try {
				cfg.save(file);

			} catch (Exception e) {
			}
		}
	}

}
