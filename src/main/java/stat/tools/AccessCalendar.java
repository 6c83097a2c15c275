/*
 * Loads the reporting calendar rows for one form code from tesnifat.calendar, in nn order, and
 * getPeriod matches the database's current date against them to return the period fields and a
 * status message. The four-argument constructor first keeps only the periods for which a catalogue
 * table holds a record for the given code under that period's filter from FormDomain. Both
 * constructors open and close their own connection. Afterwards the object holds only the date
 * string, the row array and its count, which getPeriod, dText and tmonth read without further
 * database access.
 */
package stat.tools;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.sql.DataSource;

public class AccessCalendar implements Serializable {
   /**
    * Database date from CURDATE(), read as YYYY-MM-DD: getPeriod takes the year from the first
    * four characters and the MM-DD tail from index 5.
    */
   private String currdate;
   ArrayList<RowModel> cvrows;
   /**
    * In the four-argument constructor this holds only the filtered rows.
    */
   private RowModel[] cmrows;//tesnifat.calendar cedveli butun setirleri
   private int pnumber;//period sayi

    /**
     * Fills cmrows with every calendar row of the form; a SQLException from any query propagates
     * after the finally block closes everything.
     */
    public AccessCalendar(DataSource dst, String forma) throws SQLException {
        Connection conn = dst.getConnection();
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        try {
            stmt = conn.createStatement();
            result=stmt.executeQuery("SELECT CURDATE()");//cari tarixi al
            result.first();
            currdate=result.getString(1);
            pstmt=conn.prepareStatement("SELECT nn, date1, date2, dates, ryear, period, periodname "
                    + "FROM tesnifat.calendar "
                    + "WHERE forma=? "
                    + "ORDER BY nn");
            pstmt.setString(1, forma);
            result=pstmt.executeQuery();
            //setir sayini mueyyen et
            result.last();
            // getRow on the last row gives the row count that sizes the array; with no rows it
            // stays 0 and the array is empty.
            pnumber=result.getRow();
            cmrows = new RowModel[pnumber];
            int i=0;
            result.beforeFirst();
            while (result.next()) {
                RowModel row=new RowModel();
                row.setNn(result.getInt(1));
                row.setDate1(result.getString(2));
                row.setDate2(result.getString(3));
                row.setDates(result.getString(4));
                row.setRyear(result.getInt(5));
                row.setPeriod(result.getInt(6));
                row.setPeriodname(result.getString(7));
                cmrows[i++]=row;
            }
        } finally {
            // Each close is wrapped separately so one failing close does not skip the rest; only
            // an exception from the final connection close propagates.
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
            conn.close();
        }
    }

    /**
     * Same calendar list, filtered per period: status 0 matches factory against kod in
     * tesnifat.kataloq_2011, any other value against voen in tesnifat.kat_fiziki.
     */
    public AccessCalendar(DataSource dst, String forma, String factory, int status) throws SQLException {
        Connection conn = dst.getConnection();
        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String twhere;
        try {
            stmt = conn.createStatement();
            result=stmt.executeQuery("SELECT CURDATE()");//cari tarixi al
            result.first();
            currdate=result.getString(1);
            ArrayList<RowModel> crows=new ArrayList<RowModel>();
            //tarixleri al
            pstmt=conn.prepareStatement("SELECT nn, date1, date2, dates, ryear, period, periodname "
                    + "FROM tesnifat.calendar "
                    + "WHERE forma=? "
                    + "ORDER BY nn");
            pstmt.setString(1, forma);
            result=pstmt.executeQuery();
            // Rows are collected fully first, because the loop below closes and replaces pstmt,
            // which also closes this result set.
            while (result.next()) {
                RowModel row=new RowModel();
                row.setNn(result.getInt(1));
                row.setDate1(result.getString(2));
                row.setDate2(result.getString(3));
                row.setDates(result.getString(4));
                row.setRyear(result.getInt(5));
                row.setPeriod(result.getInt(6));
                row.setPeriodname(result.getString(7));
                crows.add(row);
            }
            //period domainini al
            FormDomain fd = new FormDomain();
            //her period ucun formulani yoxla. yalniz muessiseye aid qeydler olan periodlari saxla
            cvrows = new ArrayList<RowModel>();
            Iterator<RowModel> itr = crows.iterator();
            while (itr.hasNext()) {
                RowModel row = itr.next();
                // Each call opens its own connection through dst; an empty result means the period
                // adds no condition of its own.
                twhere=fd.getWhere(dst, forma, String.valueOf(row.getPeriod()));
                // A non-empty filter is parenthesised so the added AND applies to all of it, e.g.
                // "a=1 OR b=2" becomes "(a=1 OR b=2) AND kod=?".
                if(!twhere.isEmpty()){
                    if(status==0) {
                        //yuridik
                        twhere = "(" + twhere + ") AND kod=?";
                    }
                    else {
                        //fiziki
                        twhere = "(" + twhere + ") AND voen=?";
                    }
                }
                else {
                    if(status==0) {
                        //yuridik
                        twhere = "kod=?";
                    }
                    else {
                        //fiziki
                        twhere = "voen=?";
                    }
                }
                //yalniz muessiseye aid qeydler varsa tarixi sec
                pstmt.close();
                // The query yields 1 when any matching catalogue row exists and 0 otherwise.
                if(status==0) {
                    pstmt=conn.prepareStatement("SELECT IF(COUNT(*)>0,1,0) FROM tesnifat.kataloq_2011 WHERE " + twhere);
                }
                else {
                    pstmt=conn.prepareStatement("SELECT IF(COUNT(*)>0,1,0) FROM tesnifat.kat_fiziki WHERE " + twhere);
                }
                pstmt.setString(1, factory);
                result=pstmt.executeQuery();
                result.first();
                // Periods without a match are dropped, so cvrows keeps calendar order with gaps.
                if(result.getInt(1)==0) continue;
                cvrows.add(row);
            }//while
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
            conn.close();
        }
        // Reached only when the try block completed; copies the kept rows into the array getPeriod
        // scans.
        pnumber = cvrows.size();
        cmrows = new RowModel[pnumber];
        Iterator<RowModel> itr=cvrows.iterator();
        int i=0;
        while (itr.hasNext()) {
            cmrows[i++]=itr.next();
        }
    }

    /**
     * Returns year, date1, date2, dates, period number, period name and a message. Rows are
     * compared as MM-DD strings, whose lexical order matches date order only while both parts are
     * two digits; each row's window runs from date1 to dates. With an empty array the defaults
     * return with an empty message.
     */
    public String[] getPeriod() {
        int yyyy = Integer.parseInt(currdate.substring(0, 4));
        String mmdd = currdate.substring(5);
        String[] period = new String[]{"0", "", "", "", "0", "", ""};// 0-period year, 1-date1, 2-date2, 3-dates, 4-period 5-periodname 6-info
        int i = 0;
        while (i < cmrows.length) {
            // Today precedes this row's window, so the previous period is row i-1, or for i 0 the
            // last row of last year. Example: rows starting 02-01 and 05-01 with today 04-20 stop
            // at i 1, naming row 0.
            if (mmdd.compareTo(cmrows[i].getDate1()) < 0) {//20.02 < 01.05 hesabat davri deyil, ama hansi davrdir?
                if (i == 0) {//tarix il baslangicinda (01-06)
                    period[6] = "Hesabat dövrü deyil. Ötən hesabat dövrü: " + (yyyy - 1) + " il, " + dText(cmrows[cmrows.length-1].getDate1(), cmrows[cmrows.length-1].getDate2()) + ". Növbəti hesabat dövrü: " + yyyy + " il, " + dText(cmrows[i].getDate1(), cmrows[i].getDate2());
                } else {//tarix il ortasindadi (04-05)
                    period[6] = "Hesabat dövrü deyil. Ötən hesabat dövrü: " + yyyy + " il, " + dText(cmrows[i - 1].getDate1(), cmrows[i - 1].getDate2()) + ". Növbəti hesabat dövrü: " + yyyy + " il, " + dText(cmrows[i].getDate1(), cmrows[i].getDate2());
                }
                break;
            }
            // Today is not before date1 here, so only the dates test decides; past the last row's
            // window the message names the first row of next year.
            if (mmdd.compareTo(cmrows[i].getDate1()) < 0 || mmdd.compareTo(cmrows[i].getDates()) > 0) {//date1-den kichik ve ya dates-den boyukdur // 15.08 < 01.05 || 15.08 > 16.05 hesabat davri deyil
                if (mmdd.compareTo(cmrows[i].getDates()) >= 0 && (i == cmrows.length - 1)) {//dates-den boyuk veya beraberdir ve indeks son unsurdur
                    period[6] = "Hesabat dövrü deyil. Ötən hesabat dövrü: " + yyyy + " il, " + dText(cmrows[i].getDate1(), cmrows[i].getDate2()) + ". Növbəti hesabat dövrü: " + (yyyy + 1) + " il, " + dText(cmrows[0].getDate1(), cmrows[0].getDate2());
                }
                i++;
                continue;
            }//hesabat davridir.
            // ryear is an offset on the current year, so ryear -1 reports the previous year.
            period[0] = String.valueOf(yyyy + cmrows[i].getRyear());
            period[1] = cmrows[i].getDate1();
            period[2] = cmrows[i].getDate2();
            period[3] = cmrows[i].getDates();
            period[4] = String.valueOf(cmrows[i].getPeriod());
            period[5] = cmrows[i].getPeriodname();
            period[6] = "Hesabat dövrü: " + yyyy + " il, " + dText(cmrows[i].getDate1(), cmrows[i].getDate2());
            Calendar cd = Calendar.getInstance();
            cd.set(yyyy, Integer.parseInt(mmdd.substring(0, 2)) - 1, Integer.parseInt(mmdd.substring(3)));
            if (mmdd.compareTo(cmrows[i].getDate1()) >= 0 && mmdd.compareTo(cmrows[i].getDate2()) <= 0) {
                Calendar cend = Calendar.getInstance();
                cend.set(yyyy, Integer.parseInt(cmrows[i].getDate2().substring(0, 2)) - 1, Integer.parseInt(cmrows[i].getDate2().substring(3)));
                // Division truncates: today 05-08 with date2 05-10 gives 2 days, and on 05-10
                // itself 0, the ends-today branch.
                long day = (cend.getTimeInMillis() - cd.getTimeInMillis()) / 1000 / 3600 / 24;
                if (day > 0) {
                    period[6] = period[6] + ". <span style='color:#0000FF'>Hesabat dövrünün axırına " + day + " gün qalır</span>";
                } else {
                    period[6] = period[6] + ". <span style='color:#FF0000'>Hesabat dövrü bu gün bitir</span>";
                }
            }
            // Between date2 and dates inclusive the entry is overdue but still within the window.
            if(mmdd.compareTo(cmrows[i].getDate2())>0 && mmdd.compareTo(cmrows[i].getDates()) <=0 ) {
                period[6]=period[6] +". <span style='color:#FF0000'>Hesabat gecikir. Təcili daxil edin</span>";
            }
            break;
        }
        return period;
    }

    public int pnumber() {
        return pnumber;
    }

    /**
     * Day is taken from index 3, and the first month name is dropped when both match: 05-01 and
     * 05-10 give "01 - 10 may", 04-25 and 05-05 give "25 aprel - 05 may".
     */
    String dText(String d1, String d2) {
        String d1m = d1.substring(0, 2);
        String d1d = d1.substring(3);
        String d2m = d2.substring(0, 2);
        String d2d = d2.substring(3);
        String d1mt = tmonth(d1m);
        String d2mt = tmonth(d2m);
        if (d1mt.equals(d2mt)) {
            d1mt = "";
        }
        return d1d + d1mt + " - " + d2d + d2mt;
    }

    /**
     * Maps a two-digit month code to its name with a leading space; any other string, such as "1",
     * returns null.
     */
    String tmonth(String md) {
        if (md.equals("01")) {
            return " yanvar";
        }
        if (md.equals("02")) {
            return " fevral";
        }
        if (md.equals("03")) {
            return " mart";
        }
        if (md.equals("04")) {
            return " aprel";
        }
        if (md.equals("05")) {
            return " may";
        }
        if (md.equals("06")) {
            return " iyun";
        }
        if (md.equals("07")) {
            return " iyul";
        }
        if (md.equals("08")) {
            return " avqust";
        }
        if (md.equals("09")) {
            return " sentyabr";
        }
        if (md.equals("10")) {
            return " oktyabr";
        }
        if (md.equals("11")) {
            return " noyabr";
        }
        if (md.equals("12")) {
            return " dekabr";
        }
        return null;
    }

}//AccessCalendar
