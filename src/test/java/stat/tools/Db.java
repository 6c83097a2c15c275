package stat.tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.mariadb.jdbc.MariaDbDataSource;

/** The tesnifat tables, made from the schema file and emptied, on the MariaDB server of DB_URL. */
class Db {
    static final String URL = System.getenv().getOrDefault("DB_URL", "jdbc:mariadb://localhost:3306/?user=root");

    static MariaDbDataSource ds() throws Exception {
        return new MariaDbDataSource(URL);
    }

    /** A DataSource whose CURDATE() is day (yyyy-mm-dd). */
    static MariaDbDataSource on(String day) throws Exception {
        long epoch = LocalDate.parse(day).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        return new MariaDbDataSource(URL + "&sessionVariables=timestamp=" + epoch);
    }

    /** Makes the tables, empties them and runs the given SQL. */
    static void load(String... sql) throws Exception {
        try (Connection conn = ds().getConnection(); Statement stmt = conn.createStatement()) {
            for (String s : Files.readString(Path.of("src/main/resources/tesnifat.sql")).replaceAll("(?m)^--.*$", "").split(";")) {
                if (!s.isBlank()) stmt.execute(s);
            }
            for (String t : new String[]{"calendar", "formula", "kataloq_2011", "kat_fiziki"}) {
                stmt.execute("DELETE FROM tesnifat." + t);
            }
            for (String s : sql) stmt.execute(s);
        }
    }
}
