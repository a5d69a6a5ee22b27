// Stand-in for an AppBrain option type, under the name the app uses (not served by a reachable
// registry): only the constant the app passes to e_2.k().
package c2;

public enum a_2 {
    i
}
