/*
 * Runs one Apache FtpServer on loopback for the whole test run, with an anonymous user whose home
 * is a temporary folder, and points the app's ftp_ip and ftp_port meta-data settings at it through
 * CloudSupport.setting. The first start() builds and starts the server. Each later call reuses
 * that server, empties its folder and sets the settings again, so every test begins with an empty
 * server.
 */
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;

import java.io.File;
import java.nio.file.Files;

/** A real FTP server (Apache FtpServer) on loopback serving a folder, with the app's ftp_ip / ftp_port settings pointed at it. */
public final class FtpSupport {

    /**
     * Static state shared by all start() calls: server stays null until the first call, and root
     * and port are filled in along with it.
     */
    private static FtpServer server;
    private static File root;
    private static int port;

    private FtpSupport() {
    }

    /** Starts the server (once), empties the folder it serves and sets the settings; answers that folder. */
    public static File start() throws Exception {
        if (server == null) {
            root = Files.createTempDirectory("ftp-root").toFile();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            // Port 0 lets the system pick a free port, so the real port is read back from the
            // listener once the server has started.
            listener.setPort(0);
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            BaseUser anonymous = new BaseUser();
            anonymous.setName("anonymous");
            anonymous.setHomeDirectory(root.getAbsolutePath());
            users.save(anonymous);
            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener.createListener());
            factory.setUserManager(users);
            server = factory.createServer();
            server.start();
            port = ((DefaultFtpServer) server).getListener("default").getPort();
        }
        empty(root);
        CloudSupport.setting("ftp_ip", "127.0.0.1");
        CloudSupport.setting("ftp_port", String.valueOf(port));
        return root;
    }

    /**
     * Deletes everything under dir, depth first, but keeps dir itself; listFiles gives null for a
     * plain file, which ends the recursion there.
     */
    private static void empty(File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            empty(f);
            f.delete();
        }
    }
}
