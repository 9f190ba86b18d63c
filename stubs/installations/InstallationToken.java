// Stand-in for Firebase Installations internal InstallationToken: only the members that MultiTypeCallback calls.
package installations;

public class InstallationToken {
    public String token;
}
