/*
 * Handles the warn command by disconnecting an online player, using the kick message stored under
 * Config.Warn in plugins/MivoBex/config.yml. No record of the warning is written anywhere. Players
 * need MivoBex.Warn and console senders need no permission. Both paths behave alike apart from
 * where the feedback goes.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.main.Main;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class WarnCMD implements CommandExecutor {

    File configFile = new File("plugins/MivoBex", "/config.yml");
    /**
     * Loaded once when the executor is created, so edits to the warn message on disk are not seen
     * by this instance.
     */
    FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("warn")) {
            if (sender instanceof Player) {
                if (sender.hasPermission("MivoBex.Warn")) {
                    Player p = (Player) sender;
                    if (args.length == 0) {
                        p.sendMessage(Main.getInstance().getPrefix() + "§cDu hast vergessen den Spieler anzugeben!");
                    }

                    // Exactly one argument is acted on. Two or more arguments get no reply from
                    // this method apart from Bukkit's usage text.
                    if (args.length == 1) {
                        p.sendMessage(Main.getInstance().getPrefix() + "§aSpieler wird gesucht!");
                        String name = args[0];
                        // Bukkit.getPlayer finds only online players, so an offline target gets
                        // the offline message. The lookup runs twice, once to test and once to use
                        // the result.
                        if (Bukkit.getPlayer(name) != null) {
                            Player kick = Bukkit.getPlayer(name);
                            // The text of Config.Warn, with & turned into §, becomes the
                            // disconnect screen the warned player sees.
                            kick.kickPlayer(config.getString("Config.Warn").replaceAll("&", "§"));
                            p.sendMessage(Main.getInstance().getPrefix() + "§aSpieler verwarnt!");
                        } else {
                            p.sendMessage(Main.getInstance().getPrefix() + "§cDer angegebene Spieler ist offline!");
                        }
                    }
                }
            } else {
                if (args.length == 0) {
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cDu hast vergessen den Spieler anzugeben!");
                }

                // The console path mirrors the player path: it kicks the named online player with
                // the same configured message.
                if (args.length == 1) {
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aSpieler wird gesucht!");
                    String name = args[0];
                    if (Bukkit.getPlayer(name) != null) {
                        Player kick = Bukkit.getPlayer(name);
                        kick.kickPlayer(config.getString("Config.Warn").replaceAll("&", "§"));
                        Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aSpieler verwarnt!");
                    } else {
                        Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cDer angegebene Spieler ist offline!");
                    }
                }
            }
        }
        // Only two or more arguments, which get no answer here, return false, so Bukkit sends
        // the command's registered usage text for them alone.
        return args.length < 2;
    }
}
