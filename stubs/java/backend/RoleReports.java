// Stand-in for the SDK server's role reports: keeps each report's parameters (type, gameId, uid,
// token, server, role, level, oldLevel) in the order they came, for a uid whose session token it
// issued; refuses the others.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoleReports {
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    RoleReports() {
        SdkServer.on("role/report", this::report);
    }

    private Object report(Map<String, String> parameters) throws SdkServer.Refusal {
        SdkServer.accounts.sessionUid(parameters);
        reports.add(parameters);
        return null;
    }
}
