/*
 * A stand-in for the customer's FTP server that the controller uploads to (not the real thing).
 * Apache FtpServer on 127.0.0.1:<port> with one throwaway user whose home is <dir> (created if
 * missing, writable). Runs until killed. Java 17 single-file launch, no config file:
 *
 *   M=~/.m2/repository
 *   java -cp $M/org/apache/ftpserver/ftpserver-core/1.2.0/ftpserver-core-1.2.0.jar:$M/org/apache/ftpserver/ftplet-api/1.2.0/ftplet-api-1.2.0.jar:$M/org/apache/mina/mina-core/2.1.6/mina-core-2.1.6.jar:$M/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar \
 *        stubs/ftp/LocalFtpServer.java 2100 /tmp/ftproot ecoweb secret
 *
 * Then point [FTPUPLOAD] of config.ini at it: address 127.0.0.1:2100, user ecoweb, password secret.
 * (jars: mvn -q dependency:get -Dartifact=org.apache.ftpserver:ftpserver-core:1.2.0)
 */
import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class LocalFtpServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2100;
		File dir = new File(args.length > 1 ? args[1] : "/tmp/ftproot");
		String user = args.length > 2 ? args[2] : "ecoweb";
		String pass = args.length > 3 ? args[3] : "secret";
		dir.mkdirs();

		FtpServerFactory server = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		server.addListener("default", listener.createListener());

		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		BaseUser u = new BaseUser();
		u.setName(user);
		u.setPassword(pass);
		u.setHomeDirectory(dir.getAbsolutePath());
		u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		server.setUserManager(users.createUserManager());
		server.getUserManager().save(u);

		FtpServer ftp = server.createServer();
		ftp.start();
		System.out.println("FTP stand-in on 127.0.0.1:" + port + " user " + user + " home " + dir.getAbsolutePath());
		Thread.currentThread().join();
	}
}
