package razerdp.util;

public class Container {
}
