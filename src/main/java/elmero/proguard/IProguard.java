package elmero.proguard;

/** Marker interfaces: a class that implements one keeps its names when the library is shrunk. */
public interface IProguard {
    /** Keep the class and all its members. */
    interface ProtectClassAndMembers {
    }
}
