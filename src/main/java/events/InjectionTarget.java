package events;
import com.model.TermsAndConditions;

import java.util.List;

public class InjectionTarget {
    private final List<TermsAndConditions> terms;

    public InjectionTarget(List<TermsAndConditions> terms) {
        this.terms = terms;
    }

    public List<TermsAndConditions> getTerms() {
        return terms;
    }
}
