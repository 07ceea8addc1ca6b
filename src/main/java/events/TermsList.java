/*
 * Wraps a list of TermsAndConditions models; the constructor stores the given list reference as
 * is, without copying it.
 */
package events;
import com.model.TermsAndConditions;

import java.util.List;

public class TermsList {
    private final List<TermsAndConditions> terms;

    public TermsList(List<TermsAndConditions> terms) {
        this.terms = terms;
    }

    public List<TermsAndConditions> getTerms() {
        return terms;
    }
}
