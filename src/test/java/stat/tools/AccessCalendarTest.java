/*
 * Fills the tables once with calendar rows for forms R, D and P, with formula blocks and catalogue
 * codes, then checks AccessCalendar against data sources whose CURDATE is pinned by Db.on. Most
 * checks read the seven strings of getPeriod: year, date1, date2, dates, period, period name and
 * message. Others compare pnumber with the rows left after filtering.
 */
package stat.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccessCalendarTest {
    /**
     * Message prefix for the April period; each case appends its own colour and text.
     */
    static final String APREL = "Hesabat dövrü: 2026 il, 01 - 20 aprel. <span style='color:#";

    /**
     * Db.load empties every table first, so the rows here are all the data the tests see.
     */
    @BeforeAll
    static void rows() throws Exception {
        // R is inserted out of nn order.
        Db.load("INSERT INTO tesnifat.calendar VALUES ('R', 3, '07-01', '07-20', '07-25', 0, 2, 'II'),"
                + " ('R', 1, '01-25', '02-05', '02-10', -1, 4, 'IV'), ('R', 2, '04-01', '04-20', '04-25', 0, 1, 'I'),"
                + " ('D', 1, '01-25', '02-05', '02-10', 0, 1, 'I'), ('D', 2, '04-01', '04-20', '04-25', 0, 2, 'II'),"
                + " ('D', 3, '07-01', '07-20', '07-25', 0, 3, 'III'),"
                + " ('P', 1, '01-25', '02-05', '02-10', 0, 1, 'I'), ('P', 2, '04-01', '04-20', '04-25', 0, 2, 'II')",
                "INSERT INTO tesnifat.formula VALUES ('D', 'if(d=1){kod LIKE ''1%''}'), ('D', 'if(d=2){kod LIKE ''2%''}'),"
                + " ('P', 'if(d=1){voen LIKE ''8%''}')",
                "INSERT INTO tesnifat.kataloq_2011 VALUES ('1001')",
                "INSERT INTO tesnifat.kat_fiziki VALUES ('9001')");
    }

    static String[] periodOn(String day) throws Exception {
        return new AccessCalendar(Db.on(day), "R").getPeriod();
    }

    @Test
    void loadsTheFormRowsInNnOrder() throws Exception {
        AccessCalendar calendar = new AccessCalendar(Db.on("2026-05-10"), "R");
        // Form R has three rows, and the message finds April as the previous period and July as
        // the next, which needs the rows sorted by nn.
        assertEquals(3, calendar.pnumber());
        assertEquals("Hesabat dövrü deyil. Ötən hesabat dövrü: 2026 il, 01 - 20 aprel. Növbəti hesabat dövrü: 2026 il, 01 - 20 iyul",
                calendar.getPeriod()[6]);
    }

    @Test
    void keepsThePeriodsOfTheEnterprise() throws Exception {
        // 1001 is in kataloq_2011 and matches only the d=1 block, so period 2 is dropped and
        // period 3, which has no block, stays. 9999 is not in the catalogue and keeps nothing.
        // With status 1, 9001 comes from kat_fiziki, fails the d=1 block and keeps only period 2.
        assertEquals(List.of(1, 3), periods(new AccessCalendar(Db.ds(), "D", "1001", 0)));
        assertEquals(List.of(), periods(new AccessCalendar(Db.ds(), "D", "9999", 0)));
        assertEquals(List.of(2), periods(new AccessCalendar(Db.ds(), "P", "9001", 1)));
    }

    static List<Integer> periods(AccessCalendar calendar) {
        // pnumber must equal the number of rows kept after filtering.
        assertEquals(calendar.cvrows.size(), calendar.pnumber());
        return calendar.cvrows.stream().map(RowModel::getPeriod).toList();
    }

    @Test
    void insideAPeriod() throws Exception {
        // 2026-04-10 falls in 04-01 to 04-20 with 10 days left, shown in blue.
        assertArrayEquals(new String[]{"2026", "04-01", "04-20", "04-25", "1", "I",
                APREL + "0000FF'>Hesabat dövrünün axırına 10 gün qalır</span>"}, periodOn("2026-04-10"));
        // The period crosses a month, and ryear -1 reports the previous year.
        assertArrayEquals(new String[]{"2025", "01-25", "02-05", "02-10", "4", "IV",
                "Hesabat dövrü: 2026 il, 25 yanvar - 05 fevral. <span style='color:#0000FF'>Hesabat dövrünün axırına 6 gün qalır</span>"},
                periodOn("2026-01-30"));
        // On date2 itself the message turns red.
        assertEquals(APREL + "FF0000'>Hesabat dövrü bu gün bitir</span>", periodOn("2026-04-20")[6]);
        // After date2 but before dates (04-25), the period still matches, with the late warning.
        assertEquals(APREL + "FF0000'>Hesabat gecikir. Təcili daxil edin</span>", periodOn("2026-04-22")[6]);
    }

    @Test
    void outsideThePeriods() throws Exception {
        // Before the first R period, the numeric fields are 0 and the text fields empty, the
        // previous period comes from last year's July and the next is this January's.
        assertArrayEquals(new String[]{"0", "", "", "", "0", "",
                "Hesabat dövrü deyil. Ötən hesabat dövrü: 2025 il, 01 - 20 iyul. Növbəti hesabat dövrü: 2026 il, 25 yanvar - 05 fevral"},
                periodOn("2026-01-06"));
        assertEquals("Hesabat dövrü deyil. Ötən hesabat dövrü: 2026 il, 01 - 20 iyul. Növbəti hesabat dövrü: 2027 il, 25 yanvar - 05 fevral",
                periodOn("2026-08-15")[6]);
        // A form with no rows gives an empty message as well.
        assertArrayEquals(new String[]{"0", "", "", "", "0", "", ""}, new AccessCalendar(Db.ds(), "NONE").getPeriod());
    }
}
