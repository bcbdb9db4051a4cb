/*
 * Defers a regex call as a no-argument Kotlin function: invoke passes the stored pattern, input
 * text and start index to Regex.a and returns its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class RegexFindTask implements Function0 {
    public final Regex regex;
    public final CharSequence input;
    public final int startIndex;

    public RegexFindTask(Regex regex, CharSequence charSequence, int i) {
        this.regex = regex;
        this.input = charSequence;
        this.startIndex = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Regex.a(this.regex, this.input, this.startIndex);
    }
}
