/*
 * Holds one lazily opened PostgreSQL JDBC connection that is shared through a static instance. The
 * constructor fills the host, port and database name into the URL template once. getConnection
 * then loads the driver and opens the connection on its first successful call, and it hands back
 * the same object afterwards. A failed attempt prints the stack trace and returns null, so the
 * next call tries again.
 */
package viena.visioncogno.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;

public class PSQLDatabase {

    public static PSQLDatabase SINGLETON = new PSQLDatabase();

    // The setting viena.db.host points the app at another server, such as this machine's.
    private final String host = System.getProperty("viena.db.host", "203.0.113.10");
    private final String database = "viena_db";
    private final int port = 5432;
    private final String user = "YOUR_DB_USER";
    private final String pass = "YOUR_DB_PASSWORD";
    private String url = "jdbc:postgresql://%s:%d/%s";

    private final String pgsqlDriver = "org.postgresql.Driver";
    private Connection connection = null;

    private PSQLDatabase(){
        url = String.format(url, host, port, database );
    }

    /**
     * Opens the connection on a separate thread but joins it at once, so the caller still blocks
     * until the attempt ends. A connection that already exists is kept.
     */
    private void getConnection_Thread(){
        Thread thread  = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(connection != null) {
                        System.out.println("already connected: True");
                        return;
                    }
                    Class.forName(pgsqlDriver);
                    PSQLDatabase.this.connection = DriverManager.getConnection(url, user, pass);
                    System.out.println("connected: True");
                }
                catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("connected: False");
                }
            }
        });
        thread.start();
        try{
            thread.join();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public Connection getConnection(){
        // A non-null cached connection is returned as it is, without a new driver lookup.
        if(this.connection != null){
            return this.connection;
        }
        try {
            // Loading the driver class registers it with DriverManager before the URL is resolved.
            Class.forName(pgsqlDriver);
            this.connection = DriverManager.getConnection(url, user, pass);
            System.out.println("*====== PSQLDatabase -> getConnection(): Success");
        }catch (Exception e) {
            e.printStackTrace();
            System.out.println("*====== PSQLDatabase -> getConnection(): Failed");
        }
        // Null here means the attempt failed. The field stays null, so the next call retries.
        return this.connection;
    }

    private void closeConnection(){
        try {
            connection.close();
        } catch (Exception e) { /* ignored */ }
    }
}
