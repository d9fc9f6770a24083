/* Stand-in server's paths of one area (see StandInServer): filled by the area's owner. */
package standin;

class LoginRoutes {
    static void install(StandInServer s) {
    }
}
