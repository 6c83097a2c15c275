import java.util.Arrays;

import org.mariadb.jdbc.MariaDbDataSource;

import stat.tools.AccessCalendar;
import stat.tools.FormDomain;

/**
 * Does the calling web application's part: args are a form code, and optionally a factory code
 * and a status (0 searches kataloq_2011, any other kat_fiziki). DB_URL names the database.
 */
public class CalendarExample {
    public static void main(String[] args) throws Exception {
        String url = System.getenv().getOrDefault("DB_URL", "jdbc:mariadb://localhost:3306/?user=root");
        MariaDbDataSource ds = new MariaDbDataSource(url);
        AccessCalendar calendar = args.length > 2
                ? new AccessCalendar(ds, args[0], args[1], Integer.parseInt(args[2]))
                : new AccessCalendar(ds, args[0]);
        String[] period = calendar.getPeriod();
        System.out.println("pnumber: " + calendar.pnumber());
        System.out.println("getPeriod: " + Arrays.toString(period));
        System.out.println("getWhere: " + new FormDomain().getWhere(ds, args[0], period[4]));
    }
}
