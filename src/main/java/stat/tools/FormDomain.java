/*
 * Builds an SQL condition for one period from the formula text stored for a form. Blocks written
 * as if(d=...){...} become their body when the period number is listed and disappear otherwise,
 * and the remaining text is returned trimmed. The DataSource overload reads and joins the formula
 * rows, then hands the text to the string overload.
 */
package stat.tools;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

public class FormDomain implements Serializable{
    /**
     * Formula rows for the code are joined with a trailing space each; no rows give an empty
     * formula and so an empty condition.
     */
    public String getWhere(DataSource dst, String forma, String period) throws SQLException {
        Connection conn = dst.getConnection();
        PreparedStatement stmt = null;
        ResultSet result = null;
        String formula="";
        try {
            stmt = conn.prepareStatement("SELECT formula FROM tesnifat.formula WHERE fcode=?");
            stmt.setString(1, forma);
            result=stmt.executeQuery();
            while(result.next()){
                formula+=result.getString(1) + " ";
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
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
        return getWhere(formula, period);
    }

    
    public String getWhere(String formula, String period){
        // Neither condition nor body may contain parentheses, so a block with nested parentheses
        // does not match and stays as plain text.
        String rexif="if\\(([^()]*)\\)\\{([^()]*)\\}";

        Pattern pif=Pattern.compile(rexif);
        while (true) {
        String frab="";
        Matcher mif=pif.matcher(formula);
            if (mif.find()){
                Pattern pd=Pattern.compile("d=([0-9]{1,2},)*[0-9]{1,2}");
                // Spaces are removed from the condition first; splitting on = and , leaves "d" in
                // rab[0], hence the loop from 1. Matching is by string, so "03" in the list does
                // not match period "3".
                Matcher md=pd.matcher(mif.group(1).replaceAll(" ", ""));
                if (md.find()) {
                    String rab[] = md.group(0).split("=|,");
                    for (int i = 1; i < rab.length; i++) {
                        if (rab[i].equals(period)) {
                            frab += mif.group(2);
                            break;
                        }
                    }
                }
                // Each pass rewrites the first block, to its body if period is listed and to
                // nothing otherwise, so the loop ends when no block is left. For example,
                // "if(d=1,3){a=1}" gives "a=1" for period "3" and "" for "2".
                formula=formula.replaceFirst(rexif, Matcher.quoteReplacement(frab));
            } else {
                return formula.trim();
            }
        }
    }

}
