// Stand-in for a SQL Server: takes jdbc:sqlserver:// URLs and hands each connection on to the
// embedded H2 database named by databaseName, in MSSQLServer mode, under target/.
package calmera;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class SqlServerStandIn extends org.h2.Driver {

    static {
        try {
            DriverManager.registerDriver(new SqlServerStandIn());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith("jdbc:sqlserver://");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String db = url.replaceFirst(".*databaseName=([^;]*).*", "$1");
        // Unlike the SQL Server driver, this ignores host and port: only databaseName picks a
        // local H2 file, and without it the whole URL becomes the name.
        return super.connect("jdbc:h2:./target/" + db + ";MODE=MSSQLServer", info);
    }
}
