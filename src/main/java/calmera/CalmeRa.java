/*
 * Command-line tool that takes connection settings and one Base64-encoded SQL statement as
 * arguments, runs that statement once against SQL Server over JDBC, and prints "1" on success.
 * main fills the static fields from the arguments, builds the connection URL from them, and then
 * decodes the SQL with decode before executing it. A connection or SQL failure prints the driver
 * message and exits with status 4.
 */
package calmera;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class CalmeRa {

    private static Connection conn = null;
    private static String user = "";
    private static String password = "";
    /**
     * host falls back to localhost when no --db_host argument is given.
     */
    private static String host = "localhost";
    private static String db = "";
    private static String sql64 = "";
    private static String sql = "";

    private static Boolean debug = false;

    public static void main(String[] args) {

        if (args.length > 0) {
            // Options may come in any order, and a repeated option keeps the last value seen.
            for (int i = 0; i < args.length; i++) {
                String key = args[i];

                // Matches anywhere in the argument; each option takes everything after the first "=",
                // so values may contain further "=" signs.
                if (key.indexOf("--db=") != -1) {
                    db = key.substring(key.indexOf("=") + 1);
                }

                if (key.indexOf("--db_user=") != -1) {
                    user = key.substring(key.indexOf("=") + 1);
                }

                if (key.indexOf("--db_host=") != -1) {
                    host = key.substring(key.indexOf("=") + 1);
                }

                if (key.indexOf("--db_pass=") != -1) {
                    password = key.substring(key.indexOf("=") + 1);
                }

                if (key.indexOf("--sql=") != -1) {
                    sql64 = key.substring(key.indexOf("=") + 1);
                }

                // is debug?
                if (key.trim().equals("--debug")) {
                    debug = true;
                }
            }
        } else {
            System.out.println("No se encontraron argumentos.");
            // With no arguments at all, the program exits with status 0 before any connection
            // attempt.
            System.exit(0);
        }

        // Abrir conexion
        try {
            conn = DriverManager.getConnection("jdbc:sqlserver://" + host + ";"
                    + "databaseName=" + db + ";", user, password);
        } catch (SQLException e) {
            System.out.println("ERROR: " + e.getMessage());
            System.exit(4);
        }

        // Ejecuar SQL
        try {
            sql = decode(sql64);
            if (debug) {
                System.out.println("SQL: " + sql);
            }

            java.sql.Statement stmt = conn.createStatement();
            // execute accepts statements that return rows as well as those that don't, and no
            // result is read.
            stmt.execute(sql);

            // imprimir OK
            System.out.print("1");

        } catch (SQLException e) {
            System.out.println("ERROR: "+e.getMessage());
            System.exit(4);
        }

    }

    // The SQL arrives Base64-encoded and is decoded as UTF-8
    private static String decode(String s) {
        return StringUtils.newStringUtf8(Base64.decodeBase64(s));
    }

}
