/**
 * One order: the coordinate constructor makes a move (type 0) to a target, the other an attack by
 * index.
 */
public class Command {
	int commandType = -1;
	int targetX = -1;
	int targetY = -1;
	int attackIndex = -1;
		
	public Command(int targetX, int targetY){
		this.commandType = 0;
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	public Command(int attackIndex){
		this.commandType = -1;
		this.attackIndex = attackIndex;
	}
	
}
