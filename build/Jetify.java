// Jetifies AARs built on the support library, as an AndroidX build does: java -cp JETIFIER_JARS Jetify.java IN OUT [IN OUT ...]
// (jetifier-processor with its default mapping rewrites android.support references to androidx in classes, layouts and manifest)
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, true, null)
                .transform2(files, true, true);
    }
}
