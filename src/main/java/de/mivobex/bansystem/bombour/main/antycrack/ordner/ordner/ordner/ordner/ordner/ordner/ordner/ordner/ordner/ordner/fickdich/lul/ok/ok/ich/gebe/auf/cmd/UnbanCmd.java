/*
 * Lifts a ban given the player name used when the ban was made. It reads <name>.yml from
 * plugins/MivoBex/Bans to find the stored UUID, uses the UUID file to remove any stored address
 * from IpTimeBan.IpAdressen, then deletes both files. The name file is the only entry point, so a
 * ban whose name file is gone cannot be lifted here even if the UUID file remains. The player and
 * console paths run the same steps and differ in where messages go and in the player's need for
 * MivoBex.UnBan.
 */
package de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.cmd;

import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.main.Main;
import de.mivobex.bansystem.bombour.main.antycrack.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.ordner.fickdich.lul.ok.ok.ich.gebe.auf.utils.IpTimeBan;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class UnbanCmd implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("unban")) {
            if (sender instanceof Player) {
                if (sender.hasPermission("MivoBex.UnBan")) {
                    Player p = (Player) sender;
                    if (args.length == 0) {
                        p.sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/unban <Spieler>");
                    }

                    if (args.length == 1) {
                        String name = args[0];
                        File nameFile = new File("plugins/MivoBex/Bans", "/" + name + ".yml");
                        File[] same = new File("plugins/MivoBex/Bans").listFiles((dir, fileName) -> fileName.equalsIgnoreCase(name + ".yml"));
                        if (!nameFile.exists() && same != null && same.length > 0) nameFile = same[0];
                        // A name that resolves outside the Bans folder gets an empty configuration
                        // instead. It then falls through to the not-found message, and no file
                        // outside the folder is read.
                        FileConfiguration nameConfig = isInBansFolder(nameFile) ? YamlConfiguration.loadConfiguration(nameFile) : new YamlConfiguration();

                        // A Spieler.UUID key marks a usable ban record. If the key is missing,
                        // whether because the file is absent, unreadable or of another shape,
                        // nothing is deleted.
                        if (nameConfig.get("Spieler.UUID") != null) {
                            // The UUID text read from the file decides this path, so it is checked
                            // with isInBansFolder before the delete below.
                            File uuidFile = new File("plugins/MivoBex/Bans", "/" + nameConfig.getString("Spieler.UUID") + ".yml");
                            FileConfiguration uuidConfig = YamlConfiguration.loadConfiguration(uuidFile);

                            // The address is looked up in the UUID file, not the name file.
                            // OfflineBanCMD.ban never writes Spieler.Adresse, so for its bans this
                            // step finds no address in the file.
                            if (IpTimeBan.IpAdressen.contains(uuidConfig.get("Spieler.Adresse"))) {
                                IpTimeBan.IpAdressen.remove(uuidConfig.get("Spieler.Adresse"));
                                p.sendMessage(Main.getInstance().getPrefix() + "§aDie Ip-Adresse §5" + uuidConfig.getString("Spieler.Adresse") + " §awurde entbannt!");
                            }

                            if (isInBansFolder(uuidFile)) uuidFile.delete();
                            // No second check is needed here. This file was loaded only after
                            // passing isInBansFolder, and had it failed, the UUID key would be
                            // missing and this branch would not run.
                            nameFile.delete();
                            p.sendMessage(Main.getInstance().getPrefix() + "§aSpieler wurde entbannt!");
                        } else {
                            // The hint asks for the name at ban time because the record is found
                            // through a file named after that name, not after the player's current
                            // name.
                            p.sendMessage(Main.getInstance().getPrefix() + "§cUnter dem Namen §5" + name + " §cist nichts zu finden.");
                            p.sendMessage(Main.getInstance().getPrefix() + "§cBitte Fragen sie nach den Namen zum Ban-Zeitpunkt");
                        }
                    }
                }
            } else {
                // Console senders skip the permission check. Any argument count other than zero or
                // one does nothing on this path.
                if (args.length == 0) {
                    Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§eSyntax: §5/unban <Spieler>");
                }

                if (args.length == 1) {
                    String name = args[0];
                    File nameFile = new File("plugins/MivoBex/Bans", "/" + name + ".yml");
                    File[] same = new File("plugins/MivoBex/Bans").listFiles((dir, fileName) -> fileName.equalsIgnoreCase(name + ".yml"));
                    if (!nameFile.exists() && same != null && same.length > 0) nameFile = same[0];
                    FileConfiguration nameConfig = isInBansFolder(nameFile) ? YamlConfiguration.loadConfiguration(nameFile) : new YamlConfiguration();

                    if (nameConfig.get("Spieler.UUID") != null) {
                        File uuidFile = new File("plugins/MivoBex/Bans", "/" + nameConfig.getString("Spieler.UUID") + ".yml");
                        FileConfiguration uuidConfig = YamlConfiguration.loadConfiguration(uuidFile);

                        if (IpTimeBan.IpAdressen.contains(uuidConfig.get("Spieler.Adresse"))) {
                            IpTimeBan.IpAdressen.remove(uuidConfig.get("Spieler.Adresse"));
                            Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aDie Ip-Adresse §5" + uuidConfig.getString("Spieler.Adresse") + " §awurde entbannt!");
                        }

                        if (isInBansFolder(uuidFile)) uuidFile.delete();
                        nameFile.delete();
                        Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§aSpieler wurde entbannt!");
                    } else {
                        Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cUnter dem Namen §5" + name + " §cist nichts zu finden.");
                        Bukkit.getConsoleSender().sendMessage(Main.getInstance().getPrefix() + "§cBitte Fragen sie nach den Namen zum Ban-Zeitpunkt");
                    }
                }
            }
        }
        // Only two or more arguments, which get no answer here, make Bukkit send the usage text.
        return args.length < 2;
    }

    /**
     * Same containment test as in OfflineBanCMD: true when the canonical parent directory is
     * exactly plugins/MivoBex/Bans, and false on any IOException.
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
