/*
 * Checks FormDomain.getWhere. Text outside the if blocks is kept, only the blocks whose d list
 * holds the period contribute their bodies, and the same rule applies to rows read from the
 * formula table.
 */
package stat.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormDomainTest {
    @Test
    void resolvesBlocksForThePeriod() {
        String formula = "kod<>'0' AND if(d=1, 3){kod LIKE '1%'} if(d=2){kod LIKE '2%'}";
        // "d=1, 3" lists two periods, so it matches period 3. The d=2 block is removed and the
        // trailing space is trimmed.
        assertEquals("kod<>'0' AND kod LIKE '1%'", new FormDomain().getWhere(formula, "3"));
        // A body comes back as it stands, $ and \ included.
        assertEquals("ad LIKE 'a\\_b' OR ad REGEXP 'x$'", new FormDomain().getWhere("if(d=1){ad LIKE 'a\\_b' OR ad REGEXP 'x$'}", "1"));
    }

    @Test
    void joinsTheFormRows() throws Exception {
        Db.load("INSERT INTO tesnifat.formula VALUES ('F1', 'if(d=1){kod LIKE ''1%''}'), ('F1', 'if(d=2){kod=''2''}')");
        // Only F1's d=2 row matches period 2; F2 has no rows and gives an empty string.
        assertEquals("kod='2'", new FormDomain().getWhere(Db.ds(), "F1", "2"));
        assertEquals("", new FormDomain().getWhere(Db.ds(), "F2", "1"));
    }
}
