/*
 * Handles the offlineban command by writing a permanent ban record for a named player, who does
 * not need to be online, and then announcing it as the plugin config allows. onCommand checks the
 * sender and the argument count, resolves the name to an OfflinePlayer and hands it to ban. ban
 * writes two YAML files under plugins/MivoBex/Bans, one named by UUID and one named by player
 * name, and both hold the same four Spieler entries. The config is loaded once when the executor
 * is built, so later edits to the broadcast switches on disk are not seen by this instance.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.main.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class OfflineBanCMD implements CommandExecutor {
    File configFile = new File("plugins/MivoBex", "/config.yml");
    /**
     * Config.TeamBrodcast and Config.BanBrodcast are read from this snapshot and compared with
     * "true" ignoring case, so "TRUE" and "True" also turn a broadcast on.
     */
    FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("offlineban")) {
            // Players take this branch and must hold MivoBex.offlineban. Console and other
            // non-player senders go to the else branch, which has no permission check.
            if (sender instanceof Player) {
                if (sender.hasPermission("MivoBex.offlineban")) {
                    Player p = (Player) sender;
                    // Zero or one argument prints the same syntax help. The reason must be one
                    // word because exactly two arguments are needed and args[1] is the whole
                    // reason.
                    if (args.length == 0) {
                        p.sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
                        p.sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
                    }

                    if (args.length == 1) {
                        p.sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
                        p.sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
                    }

                    if (args.length == 2) {
                        String name = args[0];
                        String Grund = args[1];
                        // Self-bans are refused by comparing names while ignoring case, so a
                        // sender named Steve who types steve is blocked.
                        if (name.equalsIgnoreCase(p.getName())) {
                            p.sendMessage(Main.getInstance().getPrefix() + "§cDu kannst dich nicht selber bannen!");
                        } else {
                            // Bukkit.getOfflinePlayer resolves the name without the player being
                            // online. ban returns no status and reports errors on standard output,
                            // so the success message below does not depend on the files being
                            // written.
                            ban(Bukkit.getOfflinePlayer(name), Grund);
                            p.sendMessage(Main.getInstance().getPrefix() + "§aZiel erfolgreich gebannt!");
                            // The team message goes to each online player holding
                            // MivoBex.TeamBrodcast. It is independent of the public broadcast
                            // below, so with both switches on, team members get the text twice.
                            if (config.getString("Config.TeamBrodcast").equalsIgnoreCase("true")) {
                                for (Player all : Bukkit.getOnlinePlayers()) {
                                    if (all.hasPermission("MivoBex.TeamBrodcast")) {
                                        all.sendMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von " + p.getName() + "!");
                                    }
                                }
                            }

                            if (config.getString("Config.BanBrodcast").equalsIgnoreCase("true")) {
                                Bukkit.getServer().broadcastMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von " + p.getName() + "!");
                            }
                        }
                    }

                    if (args.length > 2) p.sendMessage(Main.getInstance().getPrefix() + "§4Zu viele Argumente!");
                }
            } else {
                if (args.length == 0) {
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
                }

                if (args.length == 1) {
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/ban <Spieler> <Grund>");
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cWichtig: §eBedenke das der Grund nur aus §4EINEM §eWort bestehen darf!");
                }

                // The console path repeats the player path but has no self-ban check, because the
                // console has no player name to compare.
                if (args.length == 2) {
                    String name = args[0];
                    String Grund = args[1];
                    ban(Bukkit.getOfflinePlayer(name), Grund);
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aZiel wurde erfolgreich gebannt!");
                    if (config.getString("Config.TeamBrodcast").equalsIgnoreCase("true")) {
                        for (Player all : Bukkit.getOnlinePlayers()) {
                            if (all.hasPermission("MivoBex.TeamBrodcast")) {
                                all.sendMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von der Console!");
                            }
                        }
                    }

                    if (config.getString("Config.BanBrodcast").equalsIgnoreCase("true")) {
                        Bukkit.getServer().broadcastMessage(Main.getInstance().getPrefix() + "§aDer Spieler §5" + name + " §awurde für §5" + Grund + " §agebannt von der Console!");
                    }
                }

                if (args.length > 2) Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§4Zu viele Argumente!");
            }
        }
        // Every path returns true, as each use gets its own answer, so Bukkit adds no usage text.
        return true;
    }

    /**
     * Loading each file before setting values keeps any other keys already stored in it and
     * overwrites these four. For a missing file, loadConfiguration yields an empty configuration
     * and save creates the file.
     */
    private void ban(OfflinePlayer p, String Grund) {
        // A UUID string holds only hex digits and dashes, so this path always stays directly
        // inside the Bans folder and is saved without a containment check.
        File uuidFile = new File("plugins/MivoBex/Bans", "/" + p.getUniqueId().toString() + ".yml");
        FileConfiguration uuidConfig = YamlConfiguration.loadConfiguration(uuidFile);

        // The name comes from the command argument and is not restricted here. It could hold
        // separators or "..", so this path is checked with isInBansFolder before saving.
        File nameFile = new File("plugins/MivoBex/Bans", "/" + p.getName() + ".yml");
        FileConfiguration nameConfig = YamlConfiguration.loadConfiguration(nameFile);

        uuidConfig.set("Spieler.Name", p.getName());
        uuidConfig.set("Spieler.UUID", p.getUniqueId().toString());
        uuidConfig.set("Spieler.Grund", Grund);
        uuidConfig.set("Spieler.Bandauer", "PERMANENT");
        // A failed save prints Error! and does not stop the name file from being written next.
        try {
            uuidConfig.save(uuidFile);
        } catch (Exception e) {
            System.out.println("Error!");
        }

        nameConfig.set("Spieler.Name", p.getName());
        nameConfig.set("Spieler.UUID", p.getUniqueId().toString());
        nameConfig.set("Spieler.Grund", Grund);
        nameConfig.set("Spieler.Bandauer", "PERMANENT");
        // If the name file would resolve outside plugins/MivoBex/Bans it is not saved, and the
        // UUID file already written stays in place.
        if (!isInBansFolder(nameFile)) {
            System.out.println("Error!");
            return;
        }
        try {
            nameConfig.save(nameFile);
        } catch (Exception e) {
            System.out.println("Error!");
        }
    }

    /**
     * Returns true when the file's canonical parent is exactly plugins/MivoBex/Bans, resolved
     * against the working directory. Canonical paths collapse ".." and symlinks, so the name
     * ../config resolves into plugins/MivoBex and fails. A name like a/b also fails, because its
     * parent is Bans/a. An IOException while resolving counts as outside.
     */
    private static boolean isInBansFolder(File file) {
        try {
            File base = new File("plugins/MivoBex/Bans").getCanonicalFile();
            return base.equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }
}
