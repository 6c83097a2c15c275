/*
 * Holds one row of the calendar table as a mutable serializable bean. AccessCalendar keeps these
 * rows in its cvrows list, and the tests read each row's period from that list.
 */
package stat.tools;

import java.io.Serializable;

/**
 * One row of tesnifat.calendar: date1, date2 and dates are 'MM-DD' text.
 */
public class RowModel implements Serializable {
    /**
     * Order of the row within its form; rows are inserted out of nn order in the test and are
     * expected back sorted by it.
     */
    private int nn;
    private String date1;
    private String date2;
    private String dates;
    /**
     * Year offset: a row with -1 matched on 2026-01-30 gives 2025 as the first element of
     * getPeriod.
     */
    private int ryear;
    /**
     * Period number, which the enterprise filter keeps or drops rows by.
     */
    private int period;
    private String periodname;

    public int getNn() {
        return nn;
    }

    public void setNn(int nn) {
        this.nn = nn;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public int getRyear() {
        return ryear;
    }

    public void setRyear(int ryear) {
        this.ryear = ryear;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getPeriodname() {
        return periodname;
    }

    public void setPeriodname(String periodname) {
        this.periodname = periodname;
    }
}
