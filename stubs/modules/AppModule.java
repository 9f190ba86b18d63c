// Stand-in for Dagger internal AppModule: only the members that ActionHandler calls.
package modules;

public class AppModule {
}
